// Part of the engine stand-in (stubs/game/game.c): what it was last handed, for a look from outside.
package standin.engine;

public class EngineRecord {

    // Width, height and byte count of the last bitmap GenNativeBitmap handed the engine.
    public static native int[] lastBitmap();
}
