// Stand-in for androidx's InputConnectionCompat: the commit-content listener role and its hand-over of
// the committed content to the view.
package androidx.core.view.inputmethod;

import android.content.ClipData;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.View;

public final class InputConnectionCompat {
    public interface OnCommitContentListener {
        boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts);
    }

    /** Hands the content to the view; true when the view took all of it. */
    public static boolean a(View view, InputContentInfoCompat info, int flags, Bundle opts) {
        // This stub ignores flags, whereas androidx requests read permission for the content URI
        // when the grant-permission flag is set.
        ClipData clip = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        ContentInfo payload = new ContentInfo.Builder(clip, ContentInfo.SOURCE_INPUT_METHOD)
                .setLinkUri(info.getLinkUri())
                .setExtras(opts)
                .build();
        return view.performReceiveContent(payload) == null;
    }
}
