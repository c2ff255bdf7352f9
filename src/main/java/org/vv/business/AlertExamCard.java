/*
 * Shows a modal answer card: a grid with one numbered cell per Answer, colored by answered or
 * unanswered, or by right or wrong when state is 2, plus a summary line above it. show() builds
 * the dialog and sends cell taps to IExamCardListener, then starts a worker thread that counts
 * unanswered entries into remainCount and posts INIT_COMPLETE to handler. handler then attaches
 * MyAdapter to the grid and fills in the summary, so it relies on show() having already looked up
 * gvCard and tvInfo.
 */
package org.vv.business;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import org.vv.car.exam.c4.R;
import org.vv.vo.Answer;

public class AlertExamCard {
    private static final int INIT_COMPLETE = 0x1000;

    Context context;
    GridView gvCard;
    TextView tvInfo;
    List<Answer> answers;
    int state;

    public AlertExamCard(Context context, List<Answer> answers, int state) {
        this.context = context;
        this.answers = answers;
        this.state = state;
    }

    public void show(IExamCardListener examCardListener) {
        AlertDialog alertDlg = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is set, because AlertDialog installs its
        // own layout when first shown; setting alert_exam_card afterwards replaces that layout.
        alertDlg.show();
        alertDlg.setCanceledOnTouchOutside(false);
        Window window = alertDlg.getWindow();
        window.setContentView(R.layout.alert_exam_card);

        tvInfo = window.findViewById(R.id.tv_info);
        gvCard = window.findViewById(R.id.gv_card);
        gvCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the 0-based index into answers, and the dialog closes right after
                // the listener has run.
                examCardListener.callback(position);
                alertDlg.dismiss();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A getSelId() of -1 counts as unanswered; for example, 100 answers with 7 at -1
                // give remainCount 7 for the summary line.
                for (int i = 0; i < answers.size(); i++) {
                    if (answers.get(i).getSelId() == -1) {
                        remainCount++;
                    }
                }
                handler.sendEmptyMessage(INIT_COMPLETE);
            }
        }).start();
    }

    int remainCount = 0;
    /**
     * This Handler is created while the object is constructed, so it binds to the constructing
     * thread's Looper; handleMessage touches views, so construction has to happen on the UI
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == INIT_COMPLETE) {
                MyAdapter myAdapter = new MyAdapter(context);
                gvCard.setAdapter(myAdapter);

                // state 2: show graded results
                if (state == 2) {
                    tvInfo.setText(Html.fromHtml("<font color='#FFAABF'>红色</font>表示做错的题目，<font color='#E1FED3'>绿色</font>为正确题目"));
                } else {
                    // Outside state 2, the summary reports in red how many questions are still
                    // unanswered.
                    tvInfo.setText(Html.fromHtml("还有 <font color='#D90011'>" + remainCount + "</font> 道题没有完成"));
                }
            }
        }
    };

    class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public MyAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return answers.size();
        }

        @Override
        public Object getItem(int i) {
            return answers.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View v = inflater.inflate(R.layout.exam_card_gv_item, null, false);
            TextView tvNum = v.findViewById(R.id.tv_num);
            Answer answer = answers.get(i);

            // The label is 1-based, so position 0 is shown as 1.
            tvNum.setText("" + (i + 1));
            // In state 2 only isWrong() picks the color, whatever was selected; in any other state
            // a selId other than -1 marks the question as answered.
            if (state == 2) {
                if (answer.isWrong()) {
                    tvNum.setBackgroundResource(R.drawable.box_wrong);
                } else {
                    tvNum.setBackgroundResource(R.drawable.box_right);
                }
            } else {
                if (answer.getSelId() != -1) {
                    tvNum.setBackgroundResource(R.drawable.box_sel);
                } else {
                    tvNum.setBackgroundResource(R.drawable.box_no_sel);
                }
            }
            return v;
        }
    }

    public interface IExamCardListener {
        /**
         * index is the tapped cell's 0-based position, in the same order as the answers list.
         */
        public void callback(int index);
    }
}
