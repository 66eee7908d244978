/*
 * Binds practice modules to the platform's single-line list row, with the module name from
 * getModule as each row's text. setData replaces the list by reference and redraws; a recycled row
 * is reused and only its text is rewritten.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.bean.DoExercise;

import java.util.ArrayList;
import java.util.List;

/** One row per practice module, showing its name. */
public class ExerciseListAdapter extends BaseAdapter {

    private final Context context;
    private List<DoExercise> exercises = new ArrayList<>();

    public ExerciseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Holds the caller's list itself, so a redraw reflects whatever that list holds at the time.
     */
    public void setData(List<DoExercise> exercises) {
        this.exercises = exercises;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return exercises.size();
    }

    @Override
    public DoExercise getItem(int position) {
        return exercises.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getModule());
        return convertView;
    }
}
