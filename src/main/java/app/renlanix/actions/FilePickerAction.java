package app.renlanix.actions;

/**
 * Launches the file picker. Kind 7 asks for images only; every other kind accepts any type.
 */
public final class FilePickerAction implements i8.a_2 {
    public final int kind;
    public final c.g_2 launcher;

    public FilePickerAction(c.g_2 launcher, int i) {
        this.kind = i;
        this.launcher = launcher;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                this.launcher.k0(new String[]{"*/*"});
                break;
            case 1:
                this.launcher.k0(new String[]{"*/*"});
                break;
            case 2:
                this.launcher.k0(new String[]{"*/*"});
                break;
            case 3:
                this.launcher.k0(new String[]{"*/*"});
                break;
            case 4:
                this.launcher.k0(new String[]{"*/*"});
                break;
            case 5:
                this.launcher.k0(new String[]{"*/*"});
                break;
            case 6:
                this.launcher.k0(new String[]{"*/*"});
                break;
            case 7:
                // This call passes a single string, where the other kinds pass an array.
                this.launcher.k0("image/*");
                break;
            default:
                this.launcher.k0(new String[]{"*/*"});
                break;
        }
        return v7.p_2.a;
    }
}
