/*
 * Holds a bank's id, name and branch name, set through the three-argument constructor or the Set
 * methods.
 */
package alraria.example.com.alraria;

public class Bank {
    /**
     * The defaults are the field labels themselves, kept by the no-argument constructor until a
     * setter replaces them.
     */
    private String bankId="BankId" ;
    private String bankName = "BankName";
    private String branchName ="BranchName";

    public Bank(String bankId, String bankName, String branchName) {
       this.bankId = bankId;

        this.bankName = bankName;

        this.branchName= branchName;


    }
    public Bank(){}

    public String getBankId(){ return bankId; }

    public void SetBankId(String bankId){ this.bankId=bankId; }

    public String getBankName(){ return bankName; }

    public void SetBankName(String bankName) { this.bankName=bankName; }

    public String getBranchName() { return branchName; }

    public void SetBranchName(String branchName) { this.branchName=branchName; }

}
