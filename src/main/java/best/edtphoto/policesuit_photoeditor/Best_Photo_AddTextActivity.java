/*
 * Lets the user type a text, pick a font from the assets' fonts folder, and pick a color for the
 * text, its shadow or its background, then returns every choice in one Bundle through setResult.
 * The three target buttons decide which result key a color tap writes. Font and color taps fill
 * the Bundle as they happen, and Done adds the text and finishes. When the "isnew" extra is "no",
 * the incoming extras seed both the Bundle and the preview, so settings the user leaves alone go
 * back unchanged.
 */
package best.edtphoto.policesuit_photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Arrays;

public class Best_Photo_AddTextActivity extends Activity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private EditText textInput;
    private View[] targetButtons;
    private String[] fonts;
    private Bundle result;
    private String oldText;
    /**
     * Result key that the next color tap is stored under; it starts as "tColor" to match the
     * initial selectTarget call, and selectTarget switches it.
     */
    private String colorKey = "tColor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.best_photo_activity_add_text);
        textInput = (EditText) findViewById(R.id.text_input);

        try {
            // If listing fails, the font list stays empty and the grid shows nothing. Names are
            // sorted so grid positions stay stable, then prefixed with "fonts/" so each entry is a
            // full asset path for createFromAsset and for the stored "fontName".
            fonts = getAssets().list("fonts");
        } catch (IOException e) {
            fonts = new String[0];
        }
        Arrays.sort(fonts);
        for (int i = 0; i < fonts.length; i++) {
            fonts[i] = "fonts/" + fonts[i];
        }
        GridView fontGrid = (GridView) findViewById(R.id.font_grid);
        fontGrid.setAdapter(new TypefaceGridAdapter(this, fonts));
        fontGrid.setOnItemClickListener(this);
        GridView colorGrid = (GridView) findViewById(R.id.color_grid);
        colorGrid.setAdapter(new ColorGridAdapter(this, getResources().getStringArray(R.array.colors)));
        colorGrid.setOnItemClickListener(this);

        targetButtons = new View[]{findViewById(R.id.target_text),
                findViewById(R.id.target_shadow), findViewById(R.id.target_bg)};
        for (View button : targetButtons) {
            button.setOnClickListener(this);
        }
        findViewById(R.id.done_button).setOnClickListener(this);
        selectTarget(R.id.target_text);

        Bundle extras = getIntent().getExtras();
        if (extras != null && "no".equals(extras.getString("isnew"))) {
            result = new Bundle(extras);
            // The flag is removed so only text and style keys go back to the caller.
            result.remove("isnew");
            oldText = extras.getString("text");
            textInput.setText(oldText);
            textInput.setTextColor(extras.getInt("tColor"));
            setFont(extras.getString("fontName"));
        } else {
            result = new Bundle();
        }
    }

    private void setFont(String font) {
        if (font != null && !font.isEmpty()) {
            textInput.setTypeface(Typeface.createFromAsset(getAssets(), font));
        }
    }

    private void selectTarget(int id) {
        // Any id other than the shadow or background button falls back to "tColor". The chosen
        // button is drawn fully opaque and the rest at half alpha.
        colorKey = id == R.id.target_shadow ? "shadowColor" : id == R.id.target_bg ? "bgColor" : "tColor";
        for (View button : targetButtons) {
            button.setAlpha(button.getId() == id ? 1f : 0.5f);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.font_grid) {
            result.putString("fontName", fonts[position]);
            setFont(fonts[position]);
        } else {
            // The color adapter must hand out Integer colors or this cast throws. Only the text
            // color is previewed; shadow and background choices are only stored.
            int color = (Integer) parent.getItemAtPosition(position);
            result.putInt(colorKey, color);
            if (colorKey.equals("tColor")) {
                textInput.setTextColor(color);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.done_button) {
            selectTarget(v.getId());
            return;
        }
        String text = textInput.getText().toString();
        // Input that is blank or whitespace only is refused with a toast, and the screen stays
        // open.
        if (text.trim().isEmpty()) {
            Toast.makeText(this, "Please enter a text", Toast.LENGTH_SHORT).show();
            return;
        }
        // On a new text the Bundle holds only the keys the user touched, so without a color tap
        // there is no "tColor".
        result.putString("text", text);
        if (oldText != null) {
            result.putString("oldtext", oldText);
        }
        setResult(RESULT_OK, new Intent().putExtras(result));
        finish();
    }
}
