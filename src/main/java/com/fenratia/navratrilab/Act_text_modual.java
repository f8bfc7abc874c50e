/*
 * Loads a background image chosen from a list of names passed in the launching intent, lets the
 * user place text stickers over it and change their text, font, colour and opacity, then renders
 * the sticker view to a JPEG, registers it with the media store and opens a save screen. The
 * fields font_face, font_name, opacity_text, color_text, textString and alignment hold the style
 * being edited. Every change writes one of them and then calls apply_change_text, which rebuilds
 * current_text from all of them. Touching a text sticker loads its values back into those fields.
 * Font choices come from two lists: asset font names, read once at start, and downloaded .ttf/.otf
 * paths, scanned again on each resume.
 */
package com.fenratia.navratrilab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.fenratia.navratrilab.Adpaters_data.adp_text_color;
import com.fenratia.navratrilab.Adpaters_data.adp_text_style;
import com.fenratia.navratrilab.mystickerlib.Sticker;
import com.fenratia.navratrilab.mystickerlib.StickerView;
import com.fenratia.navratrilab.mystickerlib.TextSticker;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The two adapter interfaces let the font list call callback and the colour list call setMyColor
 * on this activity, so both lists route their choices through apply_change_text.
 */
public class Act_text_modual extends AppCompatActivity implements View.OnClickListener, adp_text_style.MyListener, adp_text_color.SetMyColor {
    ImageView ic_save;
    ImageView image_text;
    RecyclerView sub_cat_recycleview;
    LinearLayout list_container, text_operation;
    /**
     * The launching intent, read once in onCreate for "array_data" and "position".
     */
    Intent data_pass;
    ArrayList<String> data_list;
    adp_text_color text_color_adp;
    adp_text_style text_style_adp;
    /**
     * Index into data_list of the image being edited; it defaults to 0 when the intent has no
     * "position".
     */
    int pos;
    /**
     * Full address of the background image, built from a fixed base and the chosen list entry; it
     * is also passed on to the save screen.
     */
    String path_image;
    LinearLayout add_text, edit, style, color, opacity;
    ImageView add_text_image, edit_image, style_image, color_image, opacity_image, color_picker, refresh_opacity;
    TextView add_text_image_2, edit_image_2, style_image_2, color_image_2, opacity_image_2, process_text;
    StickerView sticker_view;
    LottieAnimationView store1;
    SeekBar textOpacitySeekBar;
    TextView more1;
    /**
     * The sticker that every edit is applied to. It stays null until sticker_add runs or a text
     * sticker is touched, and the colour picker and apply_change_text need it non-null.
     */
    TextSticker current_text;
    /**
     * Each sticker made by sticker_add is appended here.
     */
    ArrayList<TextSticker> text_list = new ArrayList<TextSticker>();
    /**
     * Names of the files in the "fonts" asset folder. list_asset_files replaces this when it
     * finishes, and the result is null if listing the folder throws.
     */
    List<String> list_text = new ArrayList<>();
    /**
     * Absolute paths of downloaded font files, rebuilt by set_adp_data.
     */
    ArrayList<String> downloadedTextList = new ArrayList<>();

    /**
     * Shared style state: the values in this group are what apply_change_text writes onto
     * current_text, whichever sticker that is.
     */
    Typeface font_face;
    String font_name;
    int opacity_text;
    int color_text;
    String textString;
    Layout.Alignment alignment;
    public static String g_fontName = "";
    /**
     * Request code for the text editor screen; onActivityResult only acts on results carrying this
     * code.
     */
    public static int text_request = 99;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_text_modual);
        // Applies the app font to every view under the content root before the views are looked
        // up.
        Font.FONT_BALOO.applyAllView(this, findViewById(android.R.id.content));

        image_text = findViewById(R.id.mainImage);
        add_text = findViewById(R.id.add_text);
        edit = findViewById(R.id.edit);
        style = findViewById(R.id.style);
        color = findViewById(R.id.color);
        opacity = findViewById(R.id.opacity);
        add_text_image = findViewById(R.id.add_text1);
        edit_image = findViewById(R.id.edit1);
        style_image = findViewById(R.id.style1);
        color_image = findViewById(R.id.color1);
        opacity_image = findViewById(R.id.opacity1);
        add_text_image_2 = findViewById(R.id.add_text2);
        edit_image_2 = findViewById(R.id.edit2);
        style_image_2 = findViewById(R.id.style2);
        color_image_2 = findViewById(R.id.color2);
        opacity_image_2 = findViewById(R.id.opacity2);
        sticker_view = findViewById(R.id.imageContainerLayout);
        textOpacitySeekBar = findViewById(R.id.opacitySeekBar);
        process_text = findViewById(R.id.txtProgress);
        text_operation = findViewById(R.id.bottom_navigation);
        color_picker = findViewById(R.id.color_picker);
        refresh_opacity = findViewById(R.id.refreshOpacity);
        sub_cat_recycleview = findViewById(R.id.sub_cat_recycleview);
        list_container = findViewById(R.id.listContainerLayout);
        ic_save = findViewById(R.id.ic_save);
        store1 = findViewById(R.id.store1);
        more1 = findViewById(R.id.more1);

        add_text.setOnClickListener(this);
        edit.setOnClickListener(this);
        style.setOnClickListener(this);
        color.setOnClickListener(this);
        opacity.setOnClickListener(this);
        store1.setOnClickListener(this);
        color_picker.setOnClickListener(this);
        refresh_opacity.setOnClickListener(this);
        ic_save.setOnClickListener(this);

        data_pass = getIntent();

        // sticker_operation must run before any sticker exists, so the seek bar is set to 255
        // while no listener can yet push that value onto a null current_text.
        sticker_operation();
        list_asset_files();

        store1.setAnimationFromJson(Const_functions.readJSONFromAsset(this, "sstore"), "sstore");
        store1.playAnimation();
        // The intent must carry an "array_data" list, and "position" must index into it, or
        // building path_image fails.
        data_list = data_pass.getStringArrayListExtra("array_data");
        pos = data_pass.getIntExtra("position", 0);
        path_image = "http://images.example/personalapp/" + data_list.get(pos);

        // Glide loads the image off the main thread, and this target runs once the bitmap is
        // ready. The sticker view and image view are then given the same size, so sticker
        // positions line up with the picture that is captured on save.
        Glide.with(this).load(path_image).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // The view ends up the bitmap's own size less a margin. For example, a 1080x1080
                // bitmap gives 780x780, and a 1080x1350 bitmap gives 980x1250.
                int height = bitmap.getHeight();
                int width = bitmap.getWidth();
                // A square bitmap loses 300 px from each side and any other shape loses 100 px, so
                // both views keep the bitmap's aspect only approximately.
                if (height == width) {
                    sticker_view.setLayoutParams(new RelativeLayout.LayoutParams((width - 300), (height - 300)));
                    image_text.setLayoutParams(new RelativeLayout.LayoutParams((width - 300), (height - 300)));
                } else {
                    sticker_view.setLayoutParams(new RelativeLayout.LayoutParams((width - 100), (height - 100)));
                    image_text.setLayoutParams(new RelativeLayout.LayoutParams((width - 100), (height - 100)));
                }
                image_text.setImageBitmap(bitmap);
                image_text.setScaleType(ImageView.ScaleType.FIT_XY);
                // The loading spinner is hidden only here, so it stays visible if the image never
                // loads.
                SpinKitView spinKitView = findViewById(R.id.spin_kit1);
                spinKitView.setVisibility(View.GONE);
            }
        });

        // Shows a banner in R.id.banner_ad. If it fails to load, a second banner provider is tried
        // in the same container, and its own failure is ignored.
        new optimization_ad().displayAdMobBannerAds(this, findViewById(R.id.banner_ad), new optimization_ad.OnAdsListner() {
            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsFailedToLoad(int errorCode) {

                new optimization_ad().displayFBBanner(Act_text_modual.this, findViewById(R.id.banner_ad), new optimization_ad.OnAdsListner() {
                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onAdsDismissed() {

                    }
                });
            }

            @Override
            public void onAdsDismissed() {

            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.add_text:
                sticker_add();
                live_menu(add_text_image, add_text_image_2);
                break;
            case R.id.edit:
                // textString is null before the first sticker is added and after a text sticker is
                // deleted.
                if (textString == null) {
                    Toast.makeText(this, "Please add text first or select text", Toast.LENGTH_LONG).show();
                } else {
                    // The view may have no handled sticker even though textString is set, for
                    // example after tapping empty space, so all menu highlights are cleared here.
                    if (sticker_view.handlingSticker == null) {
                        live_menu(null, null);
                        Toast.makeText(this, "Please add text first or select text", Toast.LENGTH_LONG).show();
                    } else {
                        // Hides the option list and opens the text editor with the current text;
                        // the edited text comes back in onActivityResult.
                        list_container.setVisibility(View.INVISIBLE);
                        final Intent intent = new Intent(this, Act_add_text.class);
                        intent.putExtra("text", textString);
                        startActivityForResult(intent, text_request);
                        live_menu(edit_image, edit_image_2);
                    }
                }

                break;
            case R.id.style:
                // The store shortcut is shown whenever Style is tapped, even when the checks below
                // then refuse the action. Colour and opacity hide it.
                more1.setVisibility(View.VISIBLE);
                store1.setVisibility(View.VISIBLE);
                if (textString == null) {
                    Toast.makeText(this, "Please add text first or select text", Toast.LENGTH_LONG).show();
                } else {
                    if (sticker_view.handlingSticker == null) {
                        live_menu(null, null);
                        Toast.makeText(this, "Please add text first or select text", Toast.LENGTH_LONG).show();
                    } else {

                        live_menu(style_image, style_image_2);
                        list_container.setVisibility(View.VISIBLE);
                        sticker_view.setVisibility(View.VISIBLE);
                        color_picker.setVisibility(View.GONE);
                        process_text.setVisibility(View.GONE);
                        refresh_opacity.setVisibility(View.GONE);
                        sub_cat_recycleview.setVisibility(View.VISIBLE);
                        textOpacitySeekBar.setVisibility(View.GONE);
                        // Rebuilds the font adapter from a fresh scan of downloaded fonts; the
                        // scan runs in the background, so the list fills in after this returns.
                        set_adp_data();

                    }
                }
                break;
            case R.id.color:
                more1.setVisibility(View.GONE);
                store1.setVisibility(View.GONE);
                if (textString == null) {
                    Toast.makeText(this, "Please add text first or select text", Toast.LENGTH_LONG).show();
                } else {
                    if (sticker_view.handlingSticker == null) {
                        live_menu(null, null);
                        Toast.makeText(this, "Please add text first or select text", Toast.LENGTH_LONG).show();
                    } else {
                        live_menu(color_image, color_image_2);
                        list_container.setVisibility(View.VISIBLE);
                        sticker_view.setVisibility(View.VISIBLE);
                        process_text.setVisibility(View.GONE);
                        color_picker.setVisibility(View.VISIBLE);
                        refresh_opacity.setVisibility(View.GONE);
                        sub_cat_recycleview.setVisibility(View.VISIBLE);
                        textOpacitySeekBar.setVisibility(View.GONE);
                        // A new colour adapter is created each time; its choices come back through
                        // setMyColor.
                        text_color_adp = new adp_text_color(getApplicationContext(), this);
                        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                        sub_cat_recycleview.setLayoutManager(layoutManager1);
                        sub_cat_recycleview.setAdapter(text_color_adp);

                        // This global layout listener removes itself on its first call and does
                        // nothing else.
                        sub_cat_recycleview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                sub_cat_recycleview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                    }
                }
                break;
            case R.id.opacity:
                more1.setVisibility(View.GONE);
                store1.setVisibility(View.GONE);
                if (textString == null) {
                    Toast.makeText(this, "Please add text first or select text", Toast.LENGTH_LONG).show();
                } else {
                    if (sticker_view.handlingSticker == null) {
                        live_menu(null, null);
                        Toast.makeText(this, "Please add text first or select text", Toast.LENGTH_LONG).show();
                    } else {
                        live_menu(opacity_image, opacity_image_2);
                        list_container.setVisibility(View.VISIBLE);
                        process_text.setVisibility(View.VISIBLE);
                        sticker_view.setVisibility(View.VISIBLE);
                        color_picker.setVisibility(View.GONE);
                        refresh_opacity.setVisibility(View.VISIBLE);
                        sub_cat_recycleview.setVisibility(View.GONE);
                        textOpacitySeekBar.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.color_picker:
                // The dialog starts at current_text's colour, so current_text must be set. Only
                // the OK button changes the text; onColorSelected ignores picks made while the
                // wheel moves.
                ColorPickerDialogBuilder
                        .with(this)
                        .setTitle("Choose color")
                        .initialColor(current_text.getColor())
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                // apply_change_text writes every shared field, not only the
                                // colour, onto current_text.
                                color_text = selectedColor;
                                apply_change_text(current_text);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
                break;
            case R.id.refreshOpacity:
                // setProgress does not call the listener when the bar is already at 255. The label
                // and apply_change_text are set directly so the reset always takes effect.
                opacity_text = 255;
                process_text.setText("100%");
                textOpacitySeekBar.setProgress(opacity_text);
                apply_change_text(current_text);
                break;

            case R.id.ic_save:

                // onPreExecute and onPostExecute run on the main thread, so the view is prepared
                // and drawn to a bitmap there; only the JPEG write runs in the background.
                new AsyncTask<Void, Void, Void>() {
                    Bitmap bb;
                    String path;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();

                        // Runs before the capture, so the saved bitmap shows the view as it is
                        // after this call.
                        sticker_view.removeAllline();


                        sticker_view.setDrawingCacheEnabled(true);

                        sticker_view.getDrawingCache();
                        // The bitmap has the sticker view's laid-out size, which onResourceReady
                        // set from the background image.
                        bb = getBitmapFromView(sticker_view);


                    }

                    @Override
                    protected Void doInBackground(Void... voids) {

                        // path is null when saveImageToSD fails, and that null is passed on to the
                        // save screen as it is.
                        path = saveImageToSD(Act_text_modual.this, bb, Bitmap.CompressFormat.JPEG);

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);


                        // The save screen opens when the interstitial fails to load or when it is
                        // dismissed. Both paths pass the saved path and the image address, then
                        // finish this editor.
                        new optimization_ad().displayFBInterstitialAd(Act_text_modual.this, null, new optimization_ad.OnAdsListner() {
                            @Override
                            public void onAdsLoaded() {

                            }

                            @Override
                            public void onAdsFailedToLoad(int errorCode) {

                                Intent intent = new Intent(Act_text_modual.this, Act_save.class);
                                intent.putExtra("imagePath1", path);
                                intent.putExtra("URL", path_image);
                                Log.d("ppppppppppp", "put:---> " + path);
                                startActivity(intent);
                                finish();

                            }

                            @Override
                            public void onAdsDismissed() {

                                Intent intent = new Intent(Act_text_modual.this, Act_save.class);
                                intent.putExtra("imagePath1", path);
                                intent.putExtra("URL", path_image);
                                Log.d("ppppppppppp", "put:---> " + path);
                                startActivity(intent);
                                finish();
                            }
                        });

                    }
                }.execute();

                break;
            case R.id.store1:
                // Opens the store at the font category. When the user returns, onResume rescans
                // the download folder so new fonts appear in the style list.
                final Intent i = new Intent(Act_text_modual.this, Store_screen.class);
                i.putExtra("Cat_id", Const_functions.FONT_STYLE_CAT_ID);
                startActivity(i);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        downloadedTextList.clear();
        set_adp_data();
    }

    /**
     * Adds a fresh text sticker with default text, black colour, full opacity and centred
     * alignment, and makes it current.
     */
    private void sticker_add() {
        sticker_view.removeAllline();

        // The shared fields are reset here, so the next edit on this sticker starts from these
        // defaults rather than from the previously selected sticker's values.
        textString = "Your Name!";
        color_text = Color.BLACK;
        opacity_text = 255;
        alignment = Layout.Alignment.ALIGN_CENTER;


        // This uses 32 px per character, where apply_change_text uses 22. "Your Name!" starts at
        // 370x80 and becomes 270x80 on its first edit.
        int height = getLineCount(textString) * 30 + 50;

        // Multi-line text is sized at 3.5 px per character: for example "ab\ncd" (5 characters)
        // gives a width of 67 and, from the two lines, a height of 110.
        int width;
        if (getLineCount(textString) > 1)
            width = (int) (50 + (textString.length() * 3.5f));
        else
            width = 50 + textString.length() * 32;


        final TextSticker tes = new TextSticker(Act_text_modual.this);
        tes.setWidth(width);
        tes.setHeight(height);
        // A transparent drawable backs the sticker, so only the text is drawn over the image.
        tes.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        tes.setText(textString);
        tes.setTextAlign(alignment);
        tes.setAlpha(opacity_text);

        tes.setTextColor(color_text);
        // Called after width, height and text are set, so the text is fitted to the new box.
        tes.resizeText();
        sticker_view.addSticker(tes);

        // From here on every edit targets this sticker until another one is touched.
        current_text = tes;
        text_list.add(tes);

    }

    @SuppressLint("StaticFieldLeak")
    private void list_asset_files() {
        new AsyncTask<Void, List<String>, List<String>>() {

            MyProgressDialog dialog = new MyProgressDialog(Act_text_modual.this);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.setCancelable(false);
                dialog.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));
                dialog.show();
            }

            @Override
            protected List<String> doInBackground(Void... voids) {
                // listAssetFiles returns null on an IOException, so both the logging loop and the
                // result have to allow for null.
                final List<String> list = listAssetFiles("fonts");
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        Log.d("ooooooooo", i + ">> " + list.get(i));
                    }
                }

                return list;
            }

            @Override
            protected void onPostExecute(List<String> strings) {
                super.onPostExecute(strings);

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // May be null. A font adapter built before this point keeps the list it was given.
                list_text = strings;
            }
        }.execute();

    }

    /**
     * Returns an empty list when the path has no entries, null when listing throws, and otherwise
     * a fixed-size list backed by the returned array.
     */
    private List<String> listAssetFiles(String path) {
        List<String> lst = new ArrayList<>();

        String[] list;
        try {
            list = getAssets().list(path);
        } catch (IOException e) {
            return null;
        }
        if (list.length > 0) {

            lst = Arrays.asList(list);
        }
        return lst;
    }


    /**
     * Sets up the opacity bar (0 to 255, matching the sticker alpha) and the sticker callbacks
     * that keep the shared fields in step with the sticker being edited.
     */
    private void sticker_operation() {


        // The progress is set before the listener is attached, so the initial 255 does not reach
        // apply_change_text while current_text is still null.
        process_text.setText("100%");
        textOpacitySeekBar.setMax(255);
        textOpacitySeekBar.setProgress(255);
        textOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Fires for user drags and for setProgress calls alike, and each time all shared
                // fields are written onto current_text.
                opacity_text = progress;
                apply_change_text(current_text);
                // Integer percentage of 255: 128 gives 12800 / 255 = 50, and 255 gives 100.
                process_text.setText(progress * 100 / 255 + "%");


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        sticker_view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Deleting a text sticker clears textString and the highlights, so edit, style,
                // colour and opacity refuse to act until a sticker is added or touched.
                if (sticker instanceof TextSticker) {
                    list_container.setVisibility(View.INVISIBLE);
                    textString = null;
                    live_menu(null, null);
                }
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void Ontap(Sticker sticker) {

            }

            @Override
            public void removeline() {

            }

            @Override
            public void onDrag(Sticker sticker) {

            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTouch(Sticker sticker) {
                // Touching any text sticker makes it the edit target and copies its font, alpha,
                // colour and text into the shared fields.
                if (sticker != null && sticker instanceof TextSticker) {
                    // current_text and its own font must be taken before setProgress.
                    // setProgress fires onProgressChanged when the value differs, and that handler
                    // reapplies all current fields to current_text.
                    current_text = (TextSticker) sticker;
                    font_face = current_text.getTypeface();
                    font_name = current_text.getFontName();
                    // Mirrors the font name into the adapter's static field, so
                    // notifyDataSetChanged below can mark the touched sticker's font.
                    adp_text_style.g_fontName = current_text.getFontName();
                    opacity_text = current_text.getAlpha();
                    color_text = current_text.getColor();
                    textString = current_text.getText();
                    textOpacitySeekBar.setProgress(opacity_text);
                    if (text_style_adp != null) {
                        text_style_adp.notifyDataSetChanged();
                    }
                    text_operation.getVisibility();
                }
            }

            @Override
            public void onDoubletap(Sticker sticker) {

            }
        });
    }

    /**
     * Used by sticker_add and apply_change_text to size the sticker box, so value must not be
     * null.
     */
    public int getLineCount(String value) {
        // A line ends at CRLF, LF or CR, so "a\r\nb" gives 2. Trailing empty pieces are dropped
        // ("a\n" gives 1). An empty string gives 1.
        return value.split("\r\n|[\n\r]").length;
    }

    /**
     * Rebuilds the given sticker's size, text, alignment, font, alpha and colour from the shared
     * fields, then hands it to the sticker view. Every edit path ends here, so tes must be
     * non-null and textString non-null.
     */
    private void apply_change_text(TextSticker tes) {

        // For example "Hello" on one line gives a height of 1*30+50 = 80 and a width of 50+5*22 =
        // 160.
        int height = getLineCount(textString) * 30 + 50;
        int width;
        if (getLineCount(textString) > 1)
            width = (int) (50 + (textString.length() * 3.5f));
        else
            width = 50 + textString.length() * 22;
        tes.setWidth(width);
        tes.setHeight(height);
        tes.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        tes.setText(textString);
        tes.setTextAlign(alignment);
        // The font name is stored with the typeface so that onTouch can read it back through
        // getFontName.
        tes.setTypeface(font_face, font_name);
        tes.setAlpha(opacity_text);

        tes.setTextColor(color_text);
        tes.resizeText();
        sticker_view.replace(tes);
    }

    @Override
    public void callback(Typeface face, String font_name_data) {
        font_face = face;
        font_name = font_name_data;
        adp_text_style.g_fontName = font_name_data;
        apply_change_text(current_text);

        if (text_style_adp != null) {
            text_style_adp.notifyDataSetChanged();
        }

    }

    @Override
    public void setMyColor(int color_code) {
        color_text = color_code;
        apply_change_text(current_text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == text_request && resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("result_string");
            Log.d("qwertyuiop", "path4: " + result);
            textString = result;
            apply_change_text(current_text);


        }
    }


    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap. Bitmap.createBitmap
     * throws IllegalArgumentException if the view has zero width or height.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Returns the saved file's path, or null when the file can't be written or a
     * NullPointerException or ParseException is caught. Any other runtime exception reaches the
     * caller.
     */
    public static String saveImageToSD(Activity context, Bitmap bitmap, Bitmap.CompressFormat format) {
        FileOutputStream fileoutputstream = null;
        String mFileName = null;
        try {
            // The target folder is the external storage root followed by "/<app name>/Gallery/".
            String extState = Environment.getExternalStorageDirectory().toString();

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            // The whole image is compressed into memory at quality 100 before any file is opened.
            bitmap.compress(format, 100, bytes);

            File mediaStorageDir = new File(extState + getSaveImagePathGallery(context));

            // Create a storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }

            // The name is "img" followed by the current time in milliseconds, so saves made in
            // different milliseconds get different files.
            mFileName = "img" + System.currentTimeMillis() + ".jpeg";
            File Image = new File(mediaStorageDir, mFileName);
            try {
                Image.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            try {
                // If opening fails, fileoutputstream stays null; the write below then throws
                // NullPointerException, which the outer catch turns into a null result.
                fileoutputstream = new FileOutputStream(Image);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                fileoutputstream.write(bytes.toByteArray());
                fileoutputstream.close();
                Log.e("Success", "Final Image Saved - " + mFileName);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            ContentValues values = new ContentValues();


            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

            Date date = dateFormat.parse("06/08/2019");
            DateFormat dateFormat2 = new SimpleDateFormat("MMMM dd, yyyy");
            String parsedDate = dateFormat2.format(date);

            values.put(MediaStore.Images.Media.TITLE, mFileName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, mFileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, mFileName);
            // DATE_ADDED is in seconds, so the millisecond clock is divided by 1000.
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.Media.DATE_TAKEN, "");
            values.put(MediaStore.Images.Media.DATE_MODIFIED, "");
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            File f1 = new File(Image.getParent());
            String parentName = f1.toString();
            String fileName = f1.getName();
            // The bucket id is the hash of the parent folder's path, and its display name is that
            // folder's last path element, "Gallery".
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, parentName.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, fileName);
            // Read after the stream is closed, so the size is that of the written file.
            values.put("_size", Image.length());
            values.put("_data", Image.getAbsolutePath());
            // Newer media stores refuse some of these values (a "_data" path) with an
            // IllegalArgumentException; the file is saved all the same, so its path is returned.
            try {
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (IllegalArgumentException e) {
                Log.e("error", "Gallery insert refused", e);
            }
            return Image.getPath();

        } catch (NullPointerException e) {
            Log.e("error", "SAve to disk");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * With an app name of "Demo" this gives "/Demo/Gallery/", which the caller appends to the
     * storage root.
     */
    public static String getSaveImagePathGallery(Context mContext) {
        return "/" + mContext.getResources().getString(R.string.app_name) + "/Gallery/";
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void live_menu(ImageView iv, TextView tv) {
        add_text_image.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.black)));
        edit_image.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.black)));
        style_image.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.black)));
        color_image.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.black)));
        opacity_image.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.black)));

        add_text_image_2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        edit_image_2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        style_image_2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        color_image_2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        opacity_image_2.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));

        if (iv != null && tv != null) {
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
            iv.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary)));
        }

    }

    @SuppressLint("StaticFieldLeak")
    private void set_adp_data() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // A new list is assigned here, so the list held by an earlier adapter is left
                    // unchanged.
                    downloadedTextList = new ArrayList<>();
                    String filePath = Const_functions.getSDCardDownloadPath() + Const_functions.FONT_STYLE_CAT_ID + "/";
                    Log.d("Filessss", "Path: " + filePath);
                    File folder = new File(filePath);
                    // listFiles returns null when the folder is missing or not a directory, which
                    // leaves the list empty.
                    File[] listOfFiles = folder.listFiles();
                    if (listOfFiles != null) {
                        for (File subFile : listOfFiles) {
                            Log.d("Filessss", "subFile: " + subFile.getAbsolutePath());
                            File[] listOfFiles2 = new File(subFile.getAbsolutePath()).listFiles();
                            if (listOfFiles2 != null) {
                                for (File addedFile : listOfFiles2) {
                                    // A name with no dot is taken whole, and matches neither.
                                    String fileExten = addedFile.getName().substring(Math.max(0, addedFile.getName().lastIndexOf(".")));
                                    if (fileExten.equalsIgnoreCase(".ttf") || fileExten.equalsIgnoreCase(".otf")) {
                                        downloadedTextList.add(addedFile.getAbsolutePath());
                                        Log.d("Filessss", "addedFile: " + addedFile.getAbsolutePath());
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception ex) {
                    Log.d("Filesssdsss", "addedFilegfh");
                    ex.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void object) {
                super.onPostExecute(object);
                if (current_text != null) {

                    // The adapter gets both font sources and this activity as its listener, so a
                    // tapped font reaches callback.
                    text_style_adp = new adp_text_style(Act_text_modual.this, list_text, downloadedTextList, Act_text_modual.this);
                    LinearLayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                    sub_cat_recycleview.setLayoutManager(layoutManager1);
                    sub_cat_recycleview.setAdapter(text_style_adp);

                    sub_cat_recycleview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            sub_cat_recycleview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        }.execute();
    }
}
