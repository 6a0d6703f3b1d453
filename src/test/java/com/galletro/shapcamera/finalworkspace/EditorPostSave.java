package com.galletro.shapcamera.finalworkspace;

import android.content.Intent;

import com.galletro.shapcamera.ShareActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** For the post-save page's tests: the editor reached from the launcher saves its picture. */
public final class EditorPostSave {
    private EditorPostSave() {}

    /** The intent the editor's Save starts. */
    public static Intent save() throws Exception {
        MainActivity editor = EditorReach.open();
        EditorReach.press(editor, "save");
        EditorReach.settle(editor);
        Intent page = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }
}
