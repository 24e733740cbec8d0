/*
 * Builds the character set for font generation and applies one shared font to a scene2d Skin and
 * to labels. setupSkin swaps the skin's default font and then repoints the window and label
 * styles. The three label setters give each label the same white style at a different scale.
 */
package com.valnevio.solitaire_freecell.Helper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public final class FontHelper {
    // Printable ASCII followed by the basic Cyrillic block
    public static String FONT_CHARS = "";

    static {
        // Runs once when the class loads, appending code points 32–126 and 1024–1103 one character
        // at a time.
        for (int i = 32; i < 127; i++)
            FONT_CHARS+=(char)i;
        for (int i = 1024; i < 1104; i++)
            FONT_CHARS+=(char)i;
    }

    private Label.LabelStyle textStyle;
    private CustomAssetManager assetManager;

    /**
     * All labels styled here share this one textStyle, built from the asset manager's default skin
     * font.
     */
    protected FontHelper(CustomAssetManager assets) {
        this.assetManager = assets;
        textStyle = new Label.LabelStyle(assets.defaultSkinFont, Color.WHITE);
    }


    public void setupWindowStyle(Skin skin) {
        skin.get(Window.WindowStyle.class).titleFont = assetManager.defaultSkinFont;
    }


    public void setupLabelStyle(Skin skin) {
        skin.get(Label.LabelStyle.class).font = assetManager.defaultSkinFont;
    }

    public void setupSkin(Skin skin) {
        // Replaces the skin resource named "default-font", so later lookups of that name return
        // the asset manager's font.
        skin.remove("default-font", BitmapFont.class);
        skin.add("default-font", assetManager.defaultSkinFont);

        // Styles already in the skin keep references to their own fonts, so they are repointed
        // here as well.
        setupWindowStyle(skin);
        setupLabelStyle(skin);
    }

    public void setHeaderFont(Label label) {
        label.setStyle(textStyle);
        // Header, title and text differ only in scale: 0.5, 0.4 and 0.3. Scale is set on each
        // label, so the shared style stays unchanged.
        label.setFontScale(0.5f, 0.5f);
    }

    public void setTitleFont(Label label) {
        label.setStyle(textStyle);

        label.setFontScale(0.4f, 0.4f);
    }


    public void setTextFont(Label label) {
        label.setStyle(textStyle);
        label.setFontScale(0.3f, 0.3f);
    }
}
