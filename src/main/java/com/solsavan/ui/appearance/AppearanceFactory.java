/*
 * Loads, once and on first use, every file in images/textures as a texture Appearance and keeps
 * them in a static list in listing order. Progress is reported on the status bar while loading.
 * Callers pick an appearance by index, usually reduced modulo getAppearanceCount.
 */
package com.solsavan.ui.appearance;

import com.solsavan.ui.component.StatusBar;
import com.sun.j3d.utils.image.TextureLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.media.j3d.Appearance;
import javax.media.j3d.TransparencyAttributes;

public class AppearanceFactory {
    private static List appearances = new ArrayList();

    static {
        File textureDir = new File("images/textures");
        // listFiles returns null if the directory does not exist, and the length access below then
        // fails the class initialization.
        File[] textureFiles = textureDir.listFiles();
        // The maximum is length - 1 because the loop index itself is the progress value; entries
        // that are not files still advance the index.
        StatusBar.resetProgress(0, textureFiles.length - 1);
        for (int i = 0; i < textureFiles.length; i++) {
            if (textureFiles[i].isFile()) {
                try {
                    StatusBar.setText(new StringBuffer("Loading texture: ").append(textureFiles[i]).toString());
                    StatusBar.setProgress(i);

                    Appearance app = new Appearance();

                    // set transparency of texture
                    TransparencyAttributes ta = new TransparencyAttributes();
                    ta.setTransparencyMode(TransparencyAttributes.FASTEST);
                    ta.setTransparency(0.6f);
                    app.setTransparencyAttributes(ta);

                    app.setTexture(new TextureLoader(ImageIO.read(textureFiles[i]), TextureLoader.GENERATE_MIPMAP | TextureLoader.Y_UP).getTexture());
                    appearances.add(app);
                } catch (Exception e) {
                    // A file that fails is skipped, so list positions can differ from file
                    // positions.
                    System.out.println(new StringBuffer("Error loading textures: \n\t").append(e).append("\n\tFile name: ").append(textureFiles[i]).toString());
                }
            }
        }
        StatusBar.clear();
    }

    public static int getAppearanceCount() {
        return appearances.size();
    }

    public static Appearance getAppearance(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getAppearanceCount() - 1.
        return (Appearance) appearances.get(index);
    }
}
