/*
 * Lets the user type a piece of text, prefilled from the "text" extra when one is passed, and
 * hands it back to the calling screen as "result_string" with RESULT_OK when the next button is
 * tapped. Input that is empty or only whitespace shows a toast and keeps the screen open.
 */
package com.fenratia.navratrilab;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class Act_add_text extends AppCompatActivity {
    ImageView nextBtn;
    EditText textEdit;
    Bundle extras;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_add_text);
        Font.FONT_BALOO.applyAllView(Act_add_text.this, findViewById(android.R.id.content));
        extras = getIntent().getExtras();
        // Views must be looked up before the prefill below, otherwise textEdit would still be
        // null.
        findViews();
        if(extras!=null){
            textEdit.setText(extras.getString("text"));
        }
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = Act_add_text.this.textEdit.getText().toString();
                // Only the blank check uses the trimmed value; the text is returned exactly as
                // typed, surrounding spaces included.
                if (text.trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please Add Some Text", Toast.LENGTH_SHORT).show();
                }else{
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("result_string",text);
                    setResult(RESULT_OK,resultIntent);
                    finish();
                }
            }
        });
    }

    private void findViews() {
        textEdit = findViewById(R.id.editText);
        nextBtn = findViewById(R.id.btn_next);
    }

}
