/*
 * Holds one recharge as plain strings, filled through its setters and read by RechargeforAdapter
 * when a row is drawn. Every value is a String, the amount included, so nothing is parsed or
 * checked here. A field that is never set stays null.
 */
package alraria.example.com.alraria;

// One recharge of the member's, as UserRchList gives it
public class Rechargemodel {
    /**
     * RechargeforAdapter shows dn, day, month and time in that order as the row's date line, and
     * shows withdrawamount as the amount.
     */
    private String withdrawamount, mobileno, txnid, status, carrier, circle, image, day, month, time, dn;

    public String getWithdrawamount() { return withdrawamount; }

    public void setWithdrawamount(String withdrawamount) { this.withdrawamount = withdrawamount; }

    public String getMobileno() { return mobileno; }

    public void setMobileno(String mobileno) { this.mobileno = mobileno; }

    public void setTxnid(String txnid) { this.txnid = txnid; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public String getCarrier() { return carrier; }

    public void setCarrier(String carrier) { this.carrier = carrier; }

    public String getCircle() { return circle; }

    public void setCircle(String circle) { this.circle = circle; }

    public void setImage(String image) { this.image = image; }

    public String getDay() { return day; }

    public void setDay(String day) { this.day = day; }

    public String getMonth() { return month; }

    public void setMonth(String month) { this.month = month; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    public String getDn() { return dn; }

    public void setDn(String dn) { this.dn = dn; }
}
