package app.chaptertest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

import app.model3.Board;
import app.model3.CourseProduct;
import app.util.UserPlan;

/**
 * Picking a product in the board list: the board adapter's tap reaches the host through the
 * fragment (the adapter's listener call and the fragment's method meet in one interface).
 */
@RunWith(RobolectricTestRunner.class)
public class BoardListFragmentTest {

    public static class Host extends FragmentActivity implements BoardListFragment.BoardListener {
        CourseProduct selected;

        @Override
        public void onBoardItemSelected(CourseProduct item) {
            selected = item;
        }
    }

    @Test
    public void tappingAProductHandsItToTheHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        BoardListFragment fragment = new BoardListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        CourseProduct product = new CourseProduct();
        product.setProductCode("P10");
        product.setProductName("Physics XI");
        ArrayList<CourseProduct> products = new ArrayList<>();
        products.add(product);
        Board board = new Board();
        board.setBoardName("State board");
        board.setProductList(products);
        ArrayList<Board> boards = new ArrayList<>();
        boards.add(board);
        fragment.showList(boards);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.getView().findViewById(com.quanenia.mtrobomateplus.R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView productView = findText(list, "Physics XI");
        assertNotNull(productView);
        assertTrue(productView.performClick());

        assertNotNull(host.selected);
        assertEquals("P10", host.selected.getProductCode());
        assertEquals("P10", host.selected.getCourseCode());
        assertEquals("Physics XI", host.selected.getCourseDisplayName());
        assertEquals(UserPlan.PRIMIUM.toString(), host.selected.getSubscriptionType());
        assertTrue(host.selected.isOnline());
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
