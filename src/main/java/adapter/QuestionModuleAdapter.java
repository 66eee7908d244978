/*
 * Fills a question-bank grid with one cell per module, showing its title. The type, fixed at
 * construction, picks the cell layout: 1 gives the module cell and any other value the paper cell.
 * setModuleList and setAuthArray both just replace the list and redraw, so whichever runs last
 * decides what shows.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.FragmentQuestionBankData;
import com.prisavan_registaccountanttfw.R;

import java.util.ArrayList;
import java.util.List;

/** 题库页网格：type 1 为练习模块，type 2 为试卷，每格显示名称。 */
public class QuestionModuleAdapter extends BaseAdapter {

    private final Context context;
    private final int type;
    private List<FragmentQuestionBankData.ModuleListBean> list = new ArrayList<>();

    public QuestionModuleAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setModuleList(List<FragmentQuestionBankData.ModuleListBean> moduleList) {
        list = moduleList;
        notifyDataSetChanged();
    }

    public void setAuthArray(List<FragmentQuestionBankData.ModuleListBean> authArray) {
        list = authArray;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FragmentQuestionBankData.ModuleListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // type never changes for an adapter, so a recycled cell always has the right layout
            // and only its title is rebound; both layouts need a title_tv.
            convertView = LayoutInflater.from(context).inflate(
                    type == 1 ? R.layout.item_question_module : R.layout.item_question_paper, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title_tv)).setText(getItem(position).getTitle());
        return convertView;
    }
}
