package alraria.example.com.alraria;

public class Bank {
    private String BANK_ID="BankId" ;
    private String BANK_NAME = "BankName";
    private String BRANCH_NAME ="BranchName";

    public Bank(String bankId, String bankName, String branchName) {
       this.BANK_ID = bankId;

        this.BANK_NAME = bankName;

        this.BRANCH_NAME= branchName;


    }
    public Bank(){}

    public String getBankId(){ return BANK_ID; }

    public void SetBankId(String bankId){ this.BANK_ID=bankId; }

    public String getBankName(){ return BANK_NAME; }

    public void SetBankName(String bankName) { this.BANK_NAME=bankName; }

    public String getBranchName() { return BRANCH_NAME; }

    public void SetBranchName(String branchName) { this.BRANCH_NAME=branchName; }

}
