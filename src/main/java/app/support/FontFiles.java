/*
 * Static lists of font file names: allFontFiles has fourteen, while defaultFontFiles and
 * featuredFontFiles hold the same four, in the same order, each also in allFontFiles.
 */
package app.support;

public abstract class FontFiles {

    public static String[] allFontFiles = {

            "Montserrat-Regular.ttf",
            "abscibi_.ttf",
            "baltar.ttf",
            "BLKCHCRY.TTF",
            "BOLONEWT.TTF",
            "Cabin-BoldItalic-TTF.ttf",
            "disco___.ttf",
            "DoctorJekyllNF.otf",
            "Exo-Black-Italic.otf",
            "gyparody rg.ttf",
            "hemi head bd it.ttf",
            "itlivesintheswamp.ttf",
            "mexcellent 3d.ttf",
            "plasdrip.ttf"
    };

    /**
     * Names contain spaces and mixed-case extensions such as .TTF and .otf, so any lookup must
     * match them exactly.
     */
    public static String[] defaultFontFiles = {

            "Montserrat-Regular.ttf",
            "Cabin-BoldItalic-TTF.ttf",
            "hemi head bd it.ttf",
            "Exo-Black-Italic.otf"
    };

    public static String[] featuredFontFiles = {

            "Montserrat-Regular.ttf",
            "Cabin-BoldItalic-TTF.ttf",
            "hemi head bd it.ttf",
            "Exo-Black-Italic.otf"
    };
}
