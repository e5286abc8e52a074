/*
 * Inflates the fragment's view from the layout named in its @ContentViewId annotation and keeps it
 * in the public rootView field. Without the annotation it falls back to Fragment's default
 * onCreateView, and rootView stays null.
 */
package boom.android.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import boom.android.custom.ContentViewId;

public class BaseFragment extends Fragment {

    public View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int annotationContentViewId = getAnnotationContentViewId();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return annotationContentViewId != -1 ?
                (rootView = inflater.inflate(annotationContentViewId, container, false)) :
                super.onCreateView(inflater, container, savedInstanceState);

    }

    private int getAnnotationContentViewId() {
        ContentViewId contentViewId = getClass().getAnnotation(ContentViewId.class);
        return contentViewId != null ? contentViewId.value() : -1;
    }

}
