package app.draw;

public abstract class DrawDefaults {

    /**
     * Unit size with both components set to 1f.
     */
    public static final u4.e_2 UnitSize = new u4.e_2(1f, 1f);
}
