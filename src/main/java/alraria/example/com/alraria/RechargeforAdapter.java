/*
 * Fills one list row per Rechargemodel from the layout resource given to the constructor. getView
 * reuses the recycled row the ListView offers when there is one, inflates the resource otherwise,
 * then sets five TextViews from the item's getters.
 */
package alraria.example.com.alraria;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

// Binds one recharge to a row: amount, mobile, operator and circle, status, date
public class RechargeforAdapter extends ArrayAdapter<Rechargemodel> {
    /**
     * Kept so that getView can inflate the same layout that was passed to super.
     */
    private final int resource;

    public RechargeforAdapter(Context context, int resource, ArrayList<Rechargemodel> rechargelist) {
        super(context, resource, rechargelist);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated against the parent without attaching it, so the ListView can add the row
            // itself.
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        // A field that was never set prints as "null" through string concatenation. The four date
        // parts are joined with single spaces, so the day always sits between two spaces.
        Rechargemodel recharge = getItem(position);
        ((TextView) row.findViewById(R.id.txtamount)).setText("Amount: " + recharge.getWithdrawamount());
        ((TextView) row.findViewById(R.id.txtmobile)).setText("Mobile: " + recharge.getMobileno());
        ((TextView) row.findViewById(R.id.txtcarrier)).setText(recharge.getCarrier() + ", " + recharge.getCircle());
        ((TextView) row.findViewById(R.id.txtstatus)).setText("Status: " + recharge.getStatus());
        ((TextView) row.findViewById(R.id.txtdate)).setText(recharge.getDn() + " " + recharge.getDay() + " " + recharge.getMonth() + " " + recharge.getTime());
        return row;
    }
}
