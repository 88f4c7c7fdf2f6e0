package app.renlanix.actions;

import androidx.activity.result.ActivityResultLauncher;

public final class FilePickerAction implements i8.a_2 {
    public final int kind;
    public final ActivityResultLauncher launcher;

    public FilePickerAction(ActivityResultLauncher launcher, int i) {
        this.kind = i;
        this.launcher = launcher;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                // Kinds 0 to 6 and the default all make this same call; only kind 7 differs.
                this.launcher.launch(new String[]{"*/*"});
                break;
            case 1:
                this.launcher.launch(new String[]{"*/*"});
                break;
            case 2:
                this.launcher.launch(new String[]{"*/*"});
                break;
            case 3:
                this.launcher.launch(new String[]{"*/*"});
                break;
            case 4:
                this.launcher.launch(new String[]{"*/*"});
                break;
            case 5:
                this.launcher.launch(new String[]{"*/*"});
                break;
            case 6:
                this.launcher.launch(new String[]{"*/*"});
                break;
            case 7:
                // A plain String here rather than an array, so a launcher built with kind 7 must
                // accept a String input, while launchers for the other kinds must accept String[].
                this.launcher.launch("image/*");
                break;
            default:
                this.launcher.launch(new String[]{"*/*"});
                break;
        }
        return v7.p_2.a;
    }
}
