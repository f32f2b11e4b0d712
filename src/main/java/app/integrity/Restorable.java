package app.integrity;

import android.os.Bundle;

public interface Restorable {
    void restoreState(Bundle bundle);
}
