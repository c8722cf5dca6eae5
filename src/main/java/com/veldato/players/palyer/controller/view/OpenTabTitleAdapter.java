/*
 * Supplies the three titles of a tab bar (episode list, resolution, playback speed) as inflated
 * indicator views, each given the matching view id from ids. Titles and ids are parallel lists
 * read at the same position, so both must grow together. A position of 3 or more throws
 * IndexOutOfBoundsException.
 */
package com.veldato.players.palyer.controller.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldato.players.R;
import com.veldato.players.palyer.controller.adapter.BaseTabTitleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航适配器
 */
public class OpenTabTitleAdapter extends BaseTabTitleAdapter {
    private List<String> titleList = new ArrayList<>();
    /**
     * Index i here holds the id for titleList index i, so the order of the add calls is the tab
     * order.
     */
    private List<Integer> ids = new ArrayList<Integer>(){
        {
            add(R.id.title_bar1);
            add(R.id.title_bar2);
            add(R.id.title_bar3);
        }
    };

    public OpenTabTitleAdapter() {
        titleList.add("选集列表");
        titleList.add("清晰度");
        titleList.add("倍速播放");
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

    @Override
    public Integer getTitleWidgetID(int position) {
        return ids.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        Context context = container.getContext();
        String data = titleList.get(position);
        // A supplied convertView is returned as it is, keeping whatever text and id it was built
        // with. Only freshly built views get the title and id for this position.
        if (null == convertView) {
            convertView = newTabIndicator(container.getContext(), data, false);//真正的构造tab指示图
            convertView.setId(ids.get(position));//设置id
        }
        return convertView;
    }

    private View newTabIndicator(Context context, String title, boolean needStar) {
        View view = View.inflate(context, R.layout.tab_view_indicator_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_tab_indicator);
        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the 20 px horizontal gap does not scale with screen density.
        lp.setMargins(20, 0, 20, 0);
        tv.setLayoutParams(lp);
        tv.setText(title);
        // With needStar set, the title is coloured, made bold and asked to take focus; getView
        // always passes false.
        if (needStar) {
            Resources resources = context.getResources();
            tv.setTextColor(Color.parseColor("#00C1FF"));
            tv.setTypeface(null, Typeface.BOLD);//类型为加粗
            tv.requestFocus();
        }
        return view;
    }

}
