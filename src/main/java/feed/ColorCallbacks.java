package feed;

/**
 * Callbacks of a colour chooser.
 */
public class ColorCallbacks {
    public interface ColorListener {
        /**
         * Reports a choice by its position in the chooser.
         */
        void onColorChanged(int position);
    }
}
