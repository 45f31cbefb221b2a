// Stand-in for the picture picker library (io.valuesfeng.picker): the Glide image engine the
// caller hands to Picker.setEngine. The picking itself is handed to the system image picker,
// which draws its own thumbnails, so the engine only records the caller's choice.
package io.valuesfeng.picker.engine;

public class GlideEngine {

    public GlideEngine() {
    }
}
