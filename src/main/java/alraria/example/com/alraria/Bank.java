package alraria.example.com.alraria;

public class Bank {
    private static String BANK_ID="BankId" ;
    private static String BANK_NAME = "BankName";
    private static String BRANCH_NAME ="BranchName";

    public Bank(String bankId, String bankName, String branchName) {
       Bank.BANK_ID = bankId;

        Bank.BANK_NAME = bankName;

        Bank.BRANCH_NAME= branchName;


    }
    public Bank(){}

    public String getBankId(){ return BANK_ID; }

    public void SetBankId(String bankId){ Bank.BANK_ID=bankId; }

    public String getBankName(){ return BANK_NAME; }

    public void SetBankName(String bankName) { Bank.BANK_NAME=bankName; }

    public String getBranchName() { return BRANCH_NAME; }

    public void SetBranchName(String branchName) { Bank.BRANCH_NAME=branchName; }

}
