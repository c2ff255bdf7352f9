/*
 * Shows an about screen whose text comes from a raw UTF-8 resource with the app version name
 * added, plus two buttons that each open a bottom-sheet dialog with another raw text resource. The
 * agreement is shown as plain text, while the security and privacy protocol is parsed as HTML;
 * both go through showContentDialog, which picks the rendering from its boolean flag.
 */
package org.vv.car.exam.c4;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.vv.business.ContentUtils;
import org.vv.car.exam.c4.databinding.DialogSecurityPrivacyProtocolBinding;

/**
 * 关于
 */
public class InfoMenuActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_menu);

        TextView tvInfo = findViewById(R.id.tv_info);
        tvInfo.setText(readAbout(R.raw.about));

        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The agreement is read through ContentUtils rather than readAbout and passed with
                // html false, so any markup in it shows as literal text.
                String s = new ContentUtils().readTextFile(InfoMenuActivity.this, R.raw.agreement);
                showContentDialog(s, false);
            }
        });

        findViewById(R.id.btn_safe).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String s = new ContentUtils().readTextFile(InfoMenuActivity.this, R.raw.security_privacy_protocol);
                showContentDialog(s, true);
            }
        });

        // Replaces the text set above; because readAbout ends every line with a separator, the
        // version name lands on a line of its own after the about text.
        tvInfo.setText(readAbout(R.raw.about) + BuildConfig.VERSION_NAME);
    }

    /**
     * Reads a raw resource line by line as UTF-8 and appends the platform line separator after
     * every line, the last included, so the two lines a and b become a, separator, b, separator.
     * On an IOException the trace is printed and whatever was read so far is returned, which may
     * be an empty string.
     */
    private String readAbout(int resId)
    {
        StringBuilder sb = new StringBuilder();
        String line;

        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(resId), "utf-8"));
            while ((line = reader.readLine()) != null)
            {
                sb.append(line).append(System.getProperty("line.separator"));
            }
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


    /**
     * 显示弹框
     */
    private void showContentDialog(String content, boolean html)
    {
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
        DialogSecurityPrivacyProtocolBinding binding = DialogSecurityPrivacyProtocolBinding.inflate(getLayoutInflater(), null, false);
        dialog.setContentView(binding.getRoot());

        // The root has a parent only after dialog.setContentView has placed it in the bottom
        // sheet's container, so this must follow that call; the background goes on that container
        // rather than on the root.
        ViewGroup parent = (ViewGroup) binding.getRoot().getParent();
        parent.setBackgroundResource(R.drawable.dialog_content_background);

        if (html)
        {
            binding.tv.setText(Html.fromHtml(content));
        } else
        {
            binding.tv.setText(content);
        }
        dialog.show();
    }
}
