/*
 * Shows a titled dialog with a grid of one numbered cell per Exam, so the user can jump to a
 * question. show() inflates alert_page_sel, attaches MyAdapter to the grid, and only then builds
 * and shows the dialog, keeping it in dialog. A cell tap passes that cell's 0-based position to
 * IExamCardListener and dismisses the dialog. Every cell gets the same unselected background.
 */
package org.vv.car.exam.c4;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import org.vv.vo.Exam;

public class AlertSkipCard {
    Context context;
    List<Exam> exams;
    GridView gvCard;
    AlertDialog dialog;

    public AlertSkipCard(Context context, List<Exam> exams) {
        this.context = context;
        this.exams = exams;
        System.out.println(exams.size());
    }

    public void show(IExamCardListener examCardListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.alert_page_sel, null);

        gvCard = view.findViewById(R.id.gv_card);
        gvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                examCardListener.callback(position);
                // dialog is assigned before show() returns, and taps can only arrive once the
                // dialog is visible, so it is already set whenever a cell is tapped.
                dialog.dismiss();
            }
        });

        MyAdapter adapter = new MyAdapter(context);
        gvCard.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择题目");
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return exams.size();
        }

        @Override
        public Object getItem(int i) {
            return exams.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View v = null;
            ViewHolder holder = null;
            // A new cell stores its TextView in a ViewHolder tag, and a recycled cell reads it
            // back, so findViewById runs once per created cell.
            if (convertView == null) {
                holder = new ViewHolder();
                v = inflater.inflate(R.layout.exam_card_gv_item, null, false);
                holder.tvNum = v.findViewById(R.id.tv_num);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                v = convertView;
            }

            // Both the label and the background are set on every call, since a recycled cell still
            // shows what it held for its previous position.
            holder.tvNum.setText("" + (i + 1));
            holder.tvNum.setBackgroundResource(R.drawable.box_no_sel);

            return v;
        }
    }

    static class ViewHolder {
        TextView tvNum;
    }

    public interface IExamCardListener {
        public void callback(int index);
    }
}
