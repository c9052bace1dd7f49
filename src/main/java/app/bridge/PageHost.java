package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * 페이지와 상호작용하기 위한 인터페이스.
 */
public interface PageHost {

    /**
     * 컨테이너 컴포넌트를 찾아 반환한다.
     *
     * @param componentKey 컴포넌트 키
     * @return 해당 컨테이너 ViewGroup
     */
    ViewGroup findContainer(String componentKey);

    /**
     * Keeps the activity and context the host works with; both are passed in rather than looked
     * up.
     */
    void attachActivity(Activity activity);
    void setContext(Context context);

    void loadUrl(String url);

    void showPage(String pageKey);

    void hidePage(String pageKey);
}
