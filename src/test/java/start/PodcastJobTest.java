/*
 * Drives the app with Robolectric the way a user would: from AppStart's launch to the podcast tab,
 * a series page, episode downloads, the episode dialog, deep links and the podcast info dialog.
 * Each test checks visible texts, the media session's now-playing item and playback state, and
 * files on disk. A new AppStart is built before every test and closed after it, so tests share no
 * app, files or backend. AppStart.run lets time pass between touches so loading, downloads and the
 * music service can settle. The helpers row, download and openDialog wrap the scroll-touch-wait
 * steps, and fetches counts requests recorded by start.backend to tell file playback from network
 * playback.
 */
package start;

import static org.robolectric.Shadows.shadowOf;
import static start.AppStart.shown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android.uamp.media.MusicService;
import com.obvetix.radiolikemee.MainActivity;
import com.obvetix.radiolikemee.music.EpisodeProgressStore;
import com.obvetix.radiolikemee.ui.fragments.sleep.SleepTimerFragment;
import com.obvetix.radiolikemee.ui.fragments.WebViewFragment;
import com.obvetix.radiolikemee.ui.podcast.episode.PodcastEpisodeFragment;
import com.obvetix.radiolikemee.ui.podcast.series.DownloadService;
import com.obvetix.radiolikemee.ui.views.PodcastsInfo;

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

import app.media.browse.MediaSessionConnection;
import de.regiocast.barbaradio.R;

/** J6 podcasts and J16 the web page, from the program's start as a user goes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PodcastJobTest {

    /**
     * Supplies the context for download lookups and the backend whose request log fetches reads.
     */
    private AppStart start;

    @Before
    public void setUp() throws Exception {
        // Built before every test so each one starts from its own app and backend.
        start = new AppStart();
    }

    @After
    public void tearDown() {
        start.close();
    }

    /**
     * Gathers the texts AppStart.texts finds under view, in its visiting order, so a screen can be
     * compared as one list string.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        AppStart.texts(view, out);
        return out;
    }

    @Test
    public void podcastHomeOpensSeriesWhoseEpisodeDownloadsAndPlaysFromItsFileInItsDialog() throws Exception {
        // The MusicService connection lets the test read the now-playing metadata and the playback
        // state that the app itself sees.
        MainActivity main = start.startHome();
        MediaSessionConnection connection = MediaSessionConnection.connect(main, new ComponentName(main, MusicService.class));
        AppStart.touch(main.findViewById(R.id.bottom_navigation_podcast));
        // The wait lets the podcast home load its sections from the backend before its texts are
        // read.
        AppStart.run(3000);
        // the stand-in's podcast home: the featured podcast, then its sections
        assertEquals("[Neu, Der Morgen, Die neue Folge vom Morgen, Alle Podcasts, Der Morgen, Kranich Talk]",
                texts(shown(main).getView()).toString());
        AppStart.touch(main.findViewById(R.id.imageViewFeatured));
        AppStart.run(3000);
        Fragment series = shown(main);
        // shown(main) is the fragment now on screen; the tap on the featured image must have
        // replaced the podcast home with the series page.
        assertEquals("podcast.series.screen.PodcastSeriesDetailFragment", series.getClass().getName());
        List<String> seen = texts(series.getView());
        // containsAll tolerates other texts on the page, such as the remaining episode rows; the
        // message prints everything seen.
        assertTrue(seen.toString(), seen.containsAll(java.util.Arrays.asList(
                "Der Morgen", "3 Episoden", "Episoden", "Info", "Der Morgen, Folge 3", "Das Beste aus der Morgensendung.")));

        // the download button of the newest episode: the service fetches it from the stand-in
        RecyclerView list = series.getView().findViewById(R.id.recyclerView);
        // Row 0 is the newest episode, Folge 3, whose downloaded file is looked up as
        // feed-morning-ep3.
        download(list, 0, "feed-morning-ep3");
        // A finished download swaps the row's download button for its remove button.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.imageViewRemoveDownload).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imageViewDownload).getVisibility());
        AppStart.screenshot(main, "podcast-episode-downloaded");

        // a tap on the row opens the episode dialog with the episode from the media service's catalogue
        Fragment episodes = series.getChildFragmentManager().getFragments().get(0);
        // The episode list is the series page's first child fragment, and openDialog expects the
        // dialog as that list's first child.
        View dialog = openDialog(episodes, list, 0);
        AppStart.screenshot(dialog, "podcast-episode");
        List<String> shownEpisode = texts(dialog);
        assertTrue(shownEpisode.toString(), shownEpisode.contains("Der Morgen, Folge 3") && shownEpisode.contains("Episode 3 von 3"));
        // play: the downloaded episode plays from its file (to its end), no request for it reaches the stand-in
        long fetched = fetches("feed-morning-3");
        // The count is taken before play, so an unchanged count afterwards shows that no request
        // for this episode reached the backend.
        AppStart.touch(dialog.findViewById(R.id.imageViewPlay));
        AppStart.run(3000);
        assertEquals("feed-morning-ep3", connection.getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        // A file: URI shows that the session plays the downloaded copy.
        assertTrue(connection.getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI).startsWith("file:"));
        assertEquals(fetched, fetches("feed-morning-3"));
        // +30 s, -10 s and the seek bar move the stored position
        SeekBar bar = dialog.findViewById(R.id.seekBarEpisode);
        // Progress counts milliseconds: from 5000, +30 s gives 35000 and -10 s then gives 25000,
        // which is at + 20000.
        int at = bar.getProgress();
        AppStart.touch(dialog.findViewById(R.id.imageViewSeek));
        assertEquals(at + 30000, bar.getProgress());
        AppStart.touch(dialog.findViewById(R.id.imageViewRewind));
        assertEquals(at + 20000, bar.getProgress());
        AppStart.touch(bar);
        // The touch is expected to land near the bar's middle; the tolerance is a twentieth of
        // max, so with max 600000 any progress from 270000 to 330000 passes.
        assertEquals(bar.getMax() / 2, bar.getProgress(), bar.getMax() / 20);
        // heard is stored; share opens the chooser
        AppStart.touch(dialog.findViewById(R.id.checkBoxHeard));
        // A new store reads the persisted flag, not the checkbox, so the touch must have been
        // saved.
        assertEquals(Boolean.TRUE, new EpisodeProgressStore(main).getHeard("feed-morning-ep3"));
        AppStart.touch(dialog.findViewById(R.id.textViewShare));
        // getNextStartedActivity hands back the recorded intent and removes it, so later checks
        // see only newer starts.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        AppStart.touch(dialog.findViewById(R.id.imageViewClose));
        // Closing the dialog detaches its decor view from the window.
        assertFalse(dialog.isAttachedToWindow());

        // the second episode (served slowly) is paused in its dialog while it plays; another finished download and a
        // delete reload the catalogue and leave it paused
        dialog = openDialog(episodes, list, 1);
        AppStart.touch(dialog.findViewById(R.id.imageViewPlay));
        // Polls up to 20 × 100 ms until playback has begun, so the second touch on the same button
        // pauses instead of starting again.
        for (int i = 0; i < 20 && state(connection) != PlaybackStateCompat.STATE_PLAYING && state(connection) != PlaybackStateCompat.STATE_BUFFERING; i++) {
            AppStart.run(100);
        }
        AppStart.touch(dialog.findViewById(R.id.imageViewPlay));
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(connection));
        AppStart.touch(dialog.findViewById(R.id.textViewClose));
        // The text close button dismisses the dialog, which leaves the episode list with no child
        // fragments.
        assertTrue(episodes.getChildFragmentManager().getFragments().isEmpty());
        // Row 2 is the oldest episode; its finished download reloads the catalogue, and playback
        // must stay paused.
        download(list, 2, "feed-morning-ep1");
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(connection));
        AppStart.touch(row(list, 0).findViewById(R.id.imageViewRemoveDownload));
        // The delete confirmation opens as the episode list's first child while no episode dialog
        // is open.
        DialogFragment delete = (DialogFragment) episodes.getChildFragmentManager().getFragments().get(0);
        AppStart.touch(delete.getDialog().getWindow().getDecorView().findViewById(R.id.textViewyes));
        AppStart.run(3000);
        // No file is found for the deleted episode.
        assertNull(DownloadService.Companion.findDownloadedFile("feed-morning-ep3", start.context));
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state(connection));
        // The paused item stays the current one after the catalogue reloads.
        assertEquals("feed-morning-ep2", connection.getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        // the deleted episode plays from the network again
        AppStart.touch(row(list, 0).findViewById(R.id.imageViewPlay));
        AppStart.run(3000);
        // Without a file, playing episode 3 makes new requests for it, so the count grows past the
        // earlier value.
        assertTrue(fetches("feed-morning-3") > fetched);
        assertTrue(connection.getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI).startsWith("https:"));
        AppStart.screenshot(main, "podcast-episodes");
        // the sleep timer
        AppStart.touch(openDialog(episodes, list, 0).findViewById(R.id.textViewSleep));
        AppStart.run(1000);
        assertEquals(SleepTimerFragment.class, shown(main).getClass());
    }

    @Test
    public void episodeDialogStaysOnTheTappedEpisodeWhoseSharedLinkOpensItsDialogAndPlaysIt() throws Exception {
        MainActivity main = start.startHome();
        MediaSessionConnection connection = MediaSessionConnection.connect(main, new ComponentName(main, MusicService.class));
        AppStart.touch(main.findViewById(R.id.bottom_navigation_podcast));
        AppStart.run(3000);
        AppStart.touch(main.findViewById(R.id.imageViewFeatured));
        AppStart.run(3000);
        RecyclerView list = shown(main).getView().findViewById(R.id.recyclerView);
        // the second episode (served slowly) is paused while it still buffers
        AppStart.touch(row(list, 1).findViewById(R.id.imageViewPlay));
        // 300 ms is short enough that the slow episode is still starting when the second touch
        // pauses it.
        AppStart.run(300);
        AppStart.touch(row(list, 1).findViewById(R.id.imageViewPlay));
        // a tap on the newest episode's row: its dialog stays on it while the session sends its item again
        View dialog = openDialog(shown(main).getChildFragmentManager().getFragments().get(0), list, 0);
        // Opening the dialog does not change the session's item, which stays on the paused episode
        // 2.
        assertEquals("feed-morning-ep2", connection.getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
        // The dialog shows the tapped episode 3 even though the session reports episode 2.
        assertTrue(texts(dialog).toString(), texts(dialog).contains("Der Morgen, Folge 3"));
        AppStart.touch(dialog.findViewById(R.id.checkBoxHeard));
        assertEquals(Boolean.TRUE, new EpisodeProgressStore(main).getHeard("feed-morning-ep3"));
        AppStart.touch(dialog.findViewById(R.id.textViewShare));
        // The chooser carries the share intent in EXTRA_INTENT, and the shared text holds the
        // episode link.
        String text = shadowOf(main).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // the shared link opened in the app (a link starts MainActivity with it, as Android does) shows the episode
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("https://"))))).setup().get();
        AppStart.run(3000);
        // The episode dialog is found by its class name tag on the shown fragment's child manager.
        DialogFragment linked = (DialogFragment) shown(main).getChildFragmentManager().findFragmentByTag(PodcastEpisodeFragment.class.getName());
        dialog = linked.getDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).toString(), texts(dialog).contains("Der Morgen, Folge 3"));
        AppStart.touch(dialog.findViewById(R.id.imageViewPlay));
        AppStart.run(2000);
        // Playing from the linked dialog switches the session to episode 3.
        assertEquals("feed-morning-ep3", connection.getNowPlaying().getValue().getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
    }

    /** The row, scrolled to the list's top as a user brings it into view. */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // The wait lets the list lay out the scrolled row; findViewHolderForAdapterPosition
        // returns null for a position that isn't laid out.
        AppStart.run(200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void download(RecyclerView list, int position, String id) throws InterruptedException {
        AppStart.touch(row(list, position).findViewById(R.id.imageViewDownload));
        // Polls up to 20 × 500 ms, 10 s in all, for the downloaded file to appear.
        for (int i = 0; i < 20 && DownloadService.Companion.findDownloadedFile(id, start.context) == null; i++) {
            AppStart.run(500);
        }
        // The extra second lets the row redraw its buttons after the file is in place.
        AppStart.run(1000);
        assertNotNull(DownloadService.Companion.findDownloadedFile(id, start.context));
    }

    private static View openDialog(Fragment episodes, RecyclerView list, int position) throws InterruptedException {
        // A touch on the title, not on a button, opens the episode dialog.
        AppStart.touch(row(list, position).findViewById(R.id.textViewEpisodeTitle));
        AppStart.run(2000);
        DialogFragment dialog = (DialogFragment) episodes.getChildFragmentManager().getFragments().get(0);
        assertEquals(PodcastEpisodeFragment.class, dialog.getClass());
        // The decor view is returned so findViewById reaches the dialog's own views.
        return dialog.getDialog().getWindow().getDecorView();
    }

    private long fetches(String episode) {
        // Counts logged requests whose text contains episode= followed by the argument; it is a
        // substring match, so the argument matches any request containing it.
        return start.backend.requests().stream().filter(r -> r.contains("episode=" + episode)).count();
    }

    private static int state(MediaSessionConnection connection) {
        // Reads the session's current playback state code, such as STATE_PLAYING or STATE_PAUSED.
        return connection.getPlaybackState().getValue().getState();
    }

    @Test
    public void cancelledDownloadLeavesNoTempFileAndCanBeStartedAgain() throws Exception {
        // This test taps with performClick and reads view holders directly, without the row
        // helper's scrolling.
        MainActivity main = start.startMain().get();
        main.findViewById(R.id.bottom_navigation_podcast).performClick();
        AppStart.run(3000);
        main.findViewById(R.id.imageViewFeatured).performClick();
        AppStart.run(3000);
        RecyclerView list = shown(main).getView().findViewById(R.id.recyclerView);
        // the stand-in serves the second episode slowly: its download is cancelled while it runs
        java.io.File temp = new java.io.File(start.context.getFilesDir(), "podcasts-regiocast/feed-morning-ep2.tmp");
        // Row 1 is the episode the backend serves slowly, so its download is still running when
        // cancelled.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageViewDownload).performClick();
        // Polls up to 20 × 200 ms until the .tmp file exists, so the cancel reaches a download in
        // progress.
        for (int i = 0; i < 20 && !temp.exists(); i++) {
            AppStart.run(200);
        }
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageViewCancelDownload).performClick();
        // Polls up to 20 × 500 ms until the row shows its download button again.
        for (int i = 0; i < 20 && list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.imageViewDownload).getVisibility() != View.VISIBLE; i++) {
            AppStart.run(500);
        }
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.imageViewDownload).getVisibility());
        // Cancelling removes the partial .tmp file.
        assertFalse(temp.exists());
        // started again, the download completes
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageViewDownload).performClick();
        // The slow episode gets up to 60 × 500 ms, 30 s, to finish.
        for (int i = 0; i < 60 && DownloadService.Companion.findDownloadedFile("feed-morning-ep2", start.context) == null; i++) {
            AppStart.run(500);
        }
        assertNotNull(DownloadService.Companion.findDownloadedFile("feed-morning-ep2", start.context));
    }

    @Test
    public void episodeLinkNoSeriesHoldsOpensNoDialog() throws Exception {
        // Onboarding runs first so the link intent itself starts MainActivity.
        start.onboard();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://radio.example/podcast-episode?id=no-such-episode"))).setup().get();
        AppStart.run(3000);
        // An id that no series holds leaves the shown fragment with no episode dialog.
        assertNull(shown(main).getChildFragmentManager().findFragmentByTag(PodcastEpisodeFragment.class.getName()));
    }

    @Test
    public void webLinkOpensTheWebPage() throws Exception {
        // Onboarding runs first so the link intent itself starts MainActivity.
        start.onboard();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://radio.example/web?id=https://example.org/page"))).setup().get();
        AppStart.run(3000);
        // The web link's id value names the page that WebViewFragment opens.
        assertEquals(WebViewFragment.class, shown(main).getClass());
    }

    @Test
    public void podcastInfoShowsItsTitleAndDescriptionAndCloses() throws Exception {
        MainActivity main = start.startMain().get();
        // no screen opens it yet (README): shown as its host would, with a podcast's name and HTML description
        Bundle arguments = new Bundle();
        arguments.putString("extra_element_name", "Der Morgen");
        arguments.putString("extra_station_id", "feed-morning");
        arguments.putString("extra_description", "Das Beste aus der <b>Morgensendung</b>.");
        // The dialog is given the arguments it reads and shown under the tag that the close check
        // looks up.
        PodcastsInfo info = new PodcastsInfo();
        info.setArguments(arguments);
        info.show(main.getSupportFragmentManager(), "podcasts_info");
        AppStart.run(1000);
        View root = info.getDialog().getWindow().getDecorView();
        AppStart.screenshot(root, "podcasts-info");
        // The HTML tags of the description are rendered, not shown, so the text has no markup
        // left.
        assertEquals("[Der Morgen, Das Beste aus der Morgensendung.]", texts(root).toString());
        // Luminance above 0.8 means the description is drawn in a near-white colour.
        assertTrue(Color.luminance(((TextView) root.findViewById(R.id.podcast_info_text)).getCurrentTextColor()) > 0.8f);
        AppStart.touch(root.findViewById(R.id.close_image_podcasts_info));
        AppStart.run(500);
        // After the close touch and a wait, no fragment with that tag remains.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("podcasts_info"));
    }
}
