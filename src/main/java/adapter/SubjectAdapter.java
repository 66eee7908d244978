/*
 * Lists the subjects in the subject picker, one title per row, with the check mark shown only on
 * rows whose isSelect is exactly "1". setCourseList replaces the list by reference and redraws; a
 * change to isSelect in an entry shows only after the next redraw.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.HomeSelectCourse;
import com.prisavan_registaccountanttfw.R;

import java.util.ArrayList;
import java.util.List;

/** 选科弹窗的科目行：名称，isSelect 为 "1" 的一行带选中标记。 */
public class SubjectAdapter extends BaseAdapter {

    private final Context context;
    private List<HomeSelectCourse.CourseListBean> courseList = new ArrayList<>();

    public SubjectAdapter(Context context) {
        this.context = context;
    }

    public void setCourseList(List<HomeSelectCourse.CourseListBean> courseList) {
        this.courseList = courseList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public HomeSelectCourse.CourseListBean getItem(int position) {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subject, parent, false);
        }
        // Written with the literal first, so a null isSelect counts as unselected instead of
        // throwing.
        boolean selected = "1".equals(getItem(position).getIsSelect());
        TextView title = convertView.findViewById(R.id.title_tv);
        title.setText(getItem(position).getTitle());
        // INVISIBLE, unlike GONE, keeps the mark's space in every row whether it is marked or not.
        convertView.findViewById(R.id.select_iv).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
