/*
 * Binds a list of RankStrDelivery rows to the items of a ranking list. Each call to getView reuses
 * or inflates the row layout given to the constructor. It then looks up four TextViews in that
 * layout and fills them from the row at that position.
 */
package com.ZALROVIA.BlockMountain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

//カスタムアダプタクラス

public class RankAdapter extends ArrayAdapter<RankStrDelivery> {
    private LayoutInflater inflater;
    private int intRid;
    private List<RankStrDelivery> items;

    //コンストラクタ（コンテキスト、リソースID、アダプタのデータのリスト）
    public RankAdapter(Context context, int resourceId, List<RankStrDelivery> objects) {
        super(context, resourceId, objects);
        this.items = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Kept so getView inflates the same layout the superclass was given.
        intRid = resourceId;
    }

    /**
     * Returns the same list reference held since construction, not a copy.
     */
    public List<RankStrDelivery> test(){
    	return this.items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View view;
        //ビューのキャッシュを取得
        if (null != convertView) {
            view = convertView;
        } else {
            // Inflated with no parent, so the new row is not attached here. The layout must
            // contain txtRankNo, txtItem1, txtItem21 and txtItem22, or the lookups below return
            // null and setText fails.
            view = inflater.inflate(intRid, null);
        }

        // Position must be within items, since the list is read directly rather than through
        // getItem.
        RankStrDelivery rankStr = items.get(position);

        TextView txtRankNo = (TextView)view.findViewById(R.id.txtRankNo);
        // String.valueOf turns the int rank into text, so 3 becomes "3". Passing the int itself
        // would make setText treat it as a resource ID.
        txtRankNo.setText(String.valueOf(rankStr.getRankNo()));

        TextView txtItem1 = (TextView)view.findViewById(R.id.txtItem1);
        txtItem1.setText(rankStr.getItem1());

        TextView txtItem21 = (TextView)view.findViewById(R.id.txtItem21);
        txtItem21.setText(rankStr.getItem21());

        TextView txtItem22 = (TextView)view.findViewById(R.id.txtItem22);
        txtItem22.setText(rankStr.getItem22());

        return view;
    }

}
