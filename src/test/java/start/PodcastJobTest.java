package start;

import static start.AppStart.shown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.ui.fragments.WebViewFragment;
import com.obvetix.radiolikemee.ui.podcast.episode.PodcastEpisodeFragment;
import com.obvetix.radiolikemee.ui.podcast.series.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import de.regiocast.barbaradio.R;

/** J6 podcasts and J16 the web page, from the program's start as a user goes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PodcastJobTest {

    private AppStart start;

    @Before
    public void setUp() throws Exception {
        start = new AppStart();
    }

    @After
    public void tearDown() {
        start.close();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        AppStart.texts(view, out);
        return out;
    }

    @Test
    public void podcastHomeOpensSeriesWhoseEpisodeDownloadsAndOpensItsDialog() throws Exception {
        MainActivity main = start.startMain().get();
        main.findViewById(R.id.bottom_navigation_podcast).performClick();
        AppStart.run(3000);
        // the stand-in's podcast home: the featured podcast, then its sections
        assertEquals("[Neu, Der Morgen, Die neue Folge vom Morgen, Alle Podcasts, Der Morgen, Barba Talk]",
                texts(shown(main).getView()).toString());
        main.findViewById(R.id.imageViewFeatured).performClick();
        AppStart.run(3000);
        Fragment series = shown(main);
        assertEquals("podcast.series.screen.PodcastSeriesDetailFragment", series.getClass().getName());
        List<String> seen = texts(series.getView());
        assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList(
                "Der Morgen", "3 episodes", "Episodes", "Info", "Der Morgen, Folge 3", "Das Beste aus der Morgensendung.")));

        // the download button of the newest episode: the service fetches it from the stand-in
        RecyclerView list = series.getView().findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.imageViewDownload).performClick();
        for (int i = 0; i < 20 && DownloadService.Companion.findDownloadedFile("feed-morning-ep3", start.context) == null; i++) {
            AppStart.run(500);
        }
        AppStart.run(1000);
        assertNotNull(DownloadService.Companion.findDownloadedFile("feed-morning-ep3", start.context));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imageViewRemoveDownload).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imageViewDownload).getVisibility());

        // a tap on the row opens the episode dialog
        list.getChildAt(0).performClick();
        AppStart.run(2000);
        Fragment episodes = series.getChildFragmentManager().getFragments().get(0);
        DialogFragment dialog = (DialogFragment) episodes.getChildFragmentManager().getFragments().get(0);
        assertEquals(PodcastEpisodeFragment.class, dialog.getClass());
        assertTrue(dialog.getDialog().isShowing());
        // it shows the episode from the media service's catalogue
        List<String> shownEpisode = texts(dialog.getDialog().getWindow().getDecorView());
        assertTrue(shownEpisode.toString(), shownEpisode.contains("Der Morgen, Folge 3") && shownEpisode.contains("Episode 3 of 3"));
    }

    @Test
    public void cancelledDownloadLeavesNoTempFileAndCanBeStartedAgain() throws Exception {
        MainActivity main = start.startMain().get();
        main.findViewById(R.id.bottom_navigation_podcast).performClick();
        AppStart.run(3000);
        main.findViewById(R.id.imageViewFeatured).performClick();
        AppStart.run(3000);
        RecyclerView list = shown(main).getView().findViewById(R.id.recyclerView);
        // the stand-in serves the second episode slowly: its download is cancelled while it runs
        java.io.File temp = new java.io.File(start.context.getFilesDir(), "podcasts-regiocast/feed-morning-ep2.tmp");
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageViewDownload).performClick();
        for (int i = 0; i < 20 && !temp.exists(); i++) {
            AppStart.run(200);
        }
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageViewCancelDownload).performClick();
        for (int i = 0; i < 20 && list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.imageViewDownload).getVisibility() != View.VISIBLE; i++) {
            AppStart.run(500);
        }
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.imageViewDownload).getVisibility());
        assertFalse(temp.exists());
        // started again, the download completes
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageViewDownload).performClick();
        for (int i = 0; i < 60 && DownloadService.Companion.findDownloadedFile("feed-morning-ep2", start.context) == null; i++) {
            AppStart.run(500);
        }
        assertNotNull(DownloadService.Companion.findDownloadedFile("feed-morning-ep2", start.context));
    }

    @Test
    public void webLinkOpensTheWebPage() throws Exception {
        start.onboard();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://radio.example/web?id=https://example.org/page"))).setup().get();
        AppStart.run(3000);
        assertEquals(WebViewFragment.class, shown(main).getClass());
    }
}
