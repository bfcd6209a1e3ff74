/*
 * Supplies rows for a list view from eight parallel lists handed in by the calling Activity. The
 * row count comes from the first list only, each position stands in as both item and id, and
 * getView reuses a recycled row when one is offered.
 */
package talmenia.example.com.talmenia;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class RechargeAdapter extends BaseAdapter
{
    private Activity activity;
    private static LayoutInflater inflater=null;
    private ArrayList WithdrawType, WithDrawAmt, MobileNumber, Carrier, Circle, RchStatus,PaidDate,TxnId;

    /**
     * The lists are kept as passed in and indexed in parallel; getCount reads only wtype, so the
     * others need at least as many entries. The inflater is static, so each new adapter replaces
     * the one shared by all instances.
     */
    public RechargeAdapter(Activity a, ArrayList wtype, ArrayList amt, ArrayList mobno, ArrayList car, ArrayList cir, ArrayList trxId
    ,ArrayList rst,ArrayList pdate)
    {
        activity = a;
        WithdrawType=wtype;
        WithDrawAmt=amt;
        MobileNumber=mobno;
        Carrier=car;
        Circle=cir;
        TxnId = trxId;
        RchStatus = rst;
        PaidDate = pdate;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return WithdrawType.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not an element of any of the lists.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A row is inflated only when the list has none to recycle; otherwise the old view comes
        // back unchanged.
        if(convertView==null)
            vi = inflater.inflate(R.layout.row_listitem, null);

        return vi;
    }
}
