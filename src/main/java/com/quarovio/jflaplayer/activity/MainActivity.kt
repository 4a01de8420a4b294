/*
 * Plays a fixed list of bundled raw audio tracks through one ExoPlayer instance attached to a
 * PlayerControlView. The index of the playing track is kept in the "curMusic" SharedPreferences
 * file, not in a field. The next, previous, repeat and shuffle methods read that index, pick a
 * list entry, pass its raw id to setMusicAndPlay and write the new index back through saveData. A
 * natural track end in playerEventListener takes the same path. Ads appear only while a stored
 * remove-ads value reads "off", with a rewarded ad on every tenth track change. The player is
 * created on the first resume and released on destroy.
 */
package com.quarovio.jflaplayer.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.quarovio.jflaplayer.R
import com.quarovio.jflaplayer.adapter.MusicAdapter
import com.quarovio.jflaplayer.interface_.EventListener
import com.quarovio.jflaplayer.model.MusicInfo
import com.quarovio.jflaplayer.util.BillingManager
import com.quarovio.jflaplayer.util.SharedManager

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.custom_music_controller.*

import java.util.Random

/**
 * Serves as the rewarded ad listener and as the billing EventListener, which onCreate registers
 * with billingManager.setListener(this). Its state is split three ways. Playback flags and the
 * repeat and shuffle modes are instance fields. The current track index is in preferences, which
 * outlast the process. adCnt sits in the companion object, so it outlasts a recreated activity
 * within the same process.
 */
class MainActivity : AppCompatActivity(), Player.EventListener, RewardedVideoAdListener, EventListener {
    //노래 주소
    private val songUrl = "https://www.soundhelix.com/examples/mp3/SoundHelix-Song-1.mp3"
    /**
     * Starts empty and is replaced as a whole by setMusicList in onCreate. Every stored position
     * is an index into this list, so valid positions run from 0 to musicList.size - 1.
     */
    private var musicList = ArrayList<MusicInfo>()
    /**
     * Null until the first onResume builds it, and null again after releasePlayer. setMusicAndPlay
     * dereferences it with !!, while the focus listener and the noisy receiver check it or use ?.
     * first.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Starts false so the first loaded track does not play by itself. Every next, previous,
     * shuffle, repeat and click path sets it to true.
     */
    private var playWhenReady = false
    /**
     * Together with playbackPosition, this is the start point that setMusicAndPlay passes to
     * seekTo. releasePlayer is the only writer shown, so until it runs they hold 0 and 0L, and
     * every prepared track starts at its beginning in window 0.
     */
    private var currentWindow = 0
    private var playbackPosition = 0L
    /**
     * Null between onPause and the next onResume, which rebuilds it. The null checks in onPause
     * and onDestroy keep the receiver from being unregistered twice, which the platform rejects
     * with an exception.
     */
    private var mediaReceiver: MediaReceiver? = null
    /**
     * Refers to the SharedManager object itself. Its REMOVE_AD entry decides, in setAdmob and
     * checkRewardAd, whether ads run. Its init runs in onCreate before setAdmob first reads it.
     */
    private val sharedPrefUtils = SharedManager
    /**
     * Built first in onCreate, before the remove-ads click handler that calls it is attached.
     */
    private lateinit var billingManager: BillingManager
    /**
     * Read only by nextMusicPlay, where true means the next track is a random index. prevMusicPlay
     * and the repeat-one end handler do not check it.
     */
    private var isSuffle = false
    private var repeatMode = 0 // 0 : 반복재생 없음, 1 : 전체반복, 2: 한곡반복
    /**
     * Assigned only in the ads-on branch of setAdmob. checkRewardAd touches it only under the same
     * "off" test. onRewardedVideoAdClosed runs only after this ad has been shown.
     */
    lateinit var mRewardedVideoAd: RewardedVideoAd
    companion object {
        /**
         * Counts track changes toward the rewarded ad cycle. It lives in the companion object, so
         * every MainActivity instance shares it, and it keeps its value across activity recreation
         * in the same process. checkRewardAd resets it when it reaches exactly 10.
         */
        var adCnt = 0
    }
    /**
     * Epoch milliseconds of the last back press that did not exit. It starts at 0, so the first
     * press always shows the toast, because the current time minus 0 is far above 1500.
     */
    var lastTimeBackPressed: Long = 0

    /**
     * A separate listener object, registered on the player in initializePlayer.
     */
    private val playerEventListener: Player.EventListener = object : Player.EventListener {
        // Acts only on STATE_ENDED; every other playback state passes through untouched. Inside
        // this method, the name playWhenReady refers to the callback argument, not to the field.
        override fun onPlayerStateChanged(
            playWhenReady: Boolean,
            playbackState: Int
        ) {
            // A natural end counts once toward the ad cycle: nextMusicPlay counts it in repeat
            // modes 0 and 1, and the repeat-one replay, which goes through setRepeatToggle, here.
            if (playbackState == Player.STATE_ENDED) {
                // 한곡반복일때는 같은 곡을 다시 재생
                if (repeatMode == 2){
                    adCnt++
                    checkRewardAd()
                    // Reloads the track at the stored index. setMusicAndPlay prepares a new
                    // source, which takes the player out of the ended state, so the next end of
                    // that track reaches this branch again.
                    setRepeatToggle()
                }

                else {
                    // 다음 곡 재생
                    nextMusicPlay()
                    // In modes 0 and 1 the end goes through nextMusicPlay. That method decides
                    // whether the last track stops, wraps to the first, or gives way to a random
                    // one when shuffle is on.
                    Log.e("PlayerState", "End song")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The synthetic view properties used below resolve against this layout. It must be set
        // before setAdmob, setClickListener and setListView touch any view.
        setContentView(R.layout.activity_main)
        billingManager = BillingManager(this, applicationContext)
        // Prepares the shared preference helper before setAdmob reads REMOVE_AD below.
        sharedPrefUtils.init(applicationContext)
        setReceiver()
        // setListener(this) comes before getPurchaseHistory, so this activity is already the
        // listener when the history request starts.
        billingManager.setListener(this)
        billingManager.getPurchaseHistory()
        setAdmob()
        // Fills musicList before setListView hands it to the adapter. initializePlayer, called
        // from onResume, later relies on musicList[0].
        setMusicList()
        setClickListener()
        setListView()
    }

    /**
     * Pauses playback when the platform reports that audio is becoming noisy, for example when
     * headphones are unplugged. It sets only the player's playWhenReady; the activity's
     * playWhenReady field keeps its value.
     */
    inner class MediaReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                // 오디오 출력이 변경되는 이벤트를 받으면 음악을 일시중지
                if (player != null) {
                    player!!.playWhenReady = false
                }
            }
        }
    }

    /**
     * Only creates the receiver. Registration happens in onResume with the noisy-audio filter, so
     * between onCreate and onResume the receiver exists but receives nothing.
     */
    private fun setReceiver() {
        //오디오 출력 변경을 받을 리시버를 만든다
        mediaReceiver = MediaReceiver()
    }

    /**
     * Shows or hides the remove-ads button and the banner based on the stored REMOVE_AD value. It
     * runs from onCreate, from every onResume and from onResultMessage. With ads on, each call
     * initializes MobileAds again, sends a new banner request, and gets and loads the rewarded ad
     * again. With ads off, each call shows the completion toast again.
     */
    private fun setAdmob() {
        Log.e("TEST_ADS", sharedPrefUtils.read(sharedPrefUtils.REMOVE_AD, "").toString())
        // 광고 제거 구매 여부를 통해서 광고를 보여줄지 말지를 결정한다.
        if (sharedPrefUtils.read(sharedPrefUtils.REMOVE_AD,"").equals("off")) {
            btn_remove_ads.visibility = View.VISIBLE
            adView.visibility = View.VISIBLE
            MobileAds.initialize(this) {}
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(applicationContext)
            // The listener is set before loadRewardedVideoAd, so load and close callbacks reach
            // this activity. onRewardedVideoAdClosed then requests the next ad.
            mRewardedVideoAd.rewardedVideoAdListener = this
            loadRewardedVideoAd()

        } else {
            btn_remove_ads.visibility = View.GONE
            adView.visibility = View.GONE
            Toast.makeText(this, "Remove Ads Completed", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Builds the 100-entry playlist. Each MusicInfo pairs title, singer and duration strings from
     * resources with a raw audio resource id. List order is the order next and previous follow.
     * The raw id that onResume passes to initializePlayer is that of entry 0, which matches the
     * position 0 saved there.
     */
    private fun setMusicList() {
        //리스트에 값을 넣는다
        musicList = arrayListOf(
                MusicInfo(
                        resources.getString(R.string.song_1),
                        resources.getString(R.string.singer_1),
                        resources.getString(R.string.time_1),
                        R.raw.alan_walker__alone___sing_me_to_sleep_hothot
                ),
                MusicInfo(
                        resources.getString(R.string.song_2),
                        resources.getString(R.string.singer_2),
                        resources.getString(R.string.time_2),
                        R.raw.camila_cabello__havana_hothot
                ),
                MusicInfo(
                        resources.getString(R.string.song_3),
                        resources.getString(R.string.singer_3),
                        resources.getString(R.string.time_3),
                        R.raw.charlie_puth__attention_hothot
                ),
                MusicInfo(
                        resources.getString(R.string.song_4),
                        resources.getString(R.string.singer_4),
                        resources.getString(R.string.time_4),
                        R.raw.ed_sheeran__shape_of_you_hothot
                ),
                MusicInfo(
                        resources.getString(R.string.song_5),
                        resources.getString(R.string.singer_5),
                        resources.getString(R.string.time_5),
                        R.raw.let_me_love_you___faded_hothot
                ),
                MusicInfo(
                        resources.getString(R.string.song_6),
                        resources.getString(R.string.singer_6),
                        resources.getString(R.string.time_6),
                        R.raw.luis_fonsi__despacito_hothot
                ),
                MusicInfo(
                        resources.getString(R.string.song_7),
                        resources.getString(R.string.singer_7),
                        resources.getString(R.string.time_7),
                        R.raw.see_you_again___one_call_away_hothot
                ),
                MusicInfo(
                        resources.getString(R.string.song_8),
                        resources.getString(R.string.singer_8),
                        resources.getString(R.string.time_8),
                        R.raw.the_chainsmokers__closer_hothot
                ),
                MusicInfo(
                        resources.getString(R.string.song_9),
                        resources.getString(R.string.singer_9),
                        resources.getString(R.string.time_9),
                        R.raw.the_chainsmokers__don_t_let_me_down_hothot
                ),
                MusicInfo(
                        resources.getString(R.string.song_10),
                        resources.getString(R.string.singer_10),
                        resources.getString(R.string.time_10),
                        R.raw.the_chainsmokers___coldplay__something_just_like_this_hothot
                ),
                MusicInfo(
                        resources.getString(R.string.song_11),
                        resources.getString(R.string.singer_11),
                        resources.getString(R.string.time_11),
                        R.raw.titanium_alone_hothot
                ),
                MusicInfo(
                        resources.getString(R.string.song_12),
                        resources.getString(R.string.singer_12),
                        resources.getString(R.string.time_12),
                        R.raw.we_don_t_talk_anymore___i_hate_u_i_love_u_hothot
                ),
                MusicInfo(
                        resources.getString(R.string.song_13),
                        resources.getString(R.string.singer_13),
                        resources.getString(R.string.time_13),
                        R.raw.a5_seconds_of_summer__youngblood
                ),
                MusicInfo(
                        resources.getString(R.string.song_14),
                        resources.getString(R.string.singer_14),
                        resources.getString(R.string.time_14),
                        R.raw.a_great_big_world__say_something
                ),
                MusicInfo(
                        resources.getString(R.string.song_15),
                        resources.getString(R.string.singer_15),
                        resources.getString(R.string.time_15),
                        R.raw.abba__dancing_queen
                ),
                MusicInfo(
                        resources.getString(R.string.song_16),
                        resources.getString(R.string.singer_16),
                        resources.getString(R.string.time_16),
                        R.raw.adam_levine__lost_stars
                ),
                MusicInfo(
                        resources.getString(R.string.song_17),
                        resources.getString(R.string.singer_17),
                        resources.getString(R.string.time_17),
                        R.raw.aladdin___jasmine__a_whole_new_world
                ),
                MusicInfo(
                        resources.getString(R.string.song_18),
                        resources.getString(R.string.singer_18),
                        resources.getString(R.string.time_18),
                        R.raw.alan_walker__all_falls_down
                ),
                MusicInfo(
                        resources.getString(R.string.song_19),
                        resources.getString(R.string.singer_19),
                        resources.getString(R.string.time_19),
                        R.raw.alan_walker__the_spectre
                ),
                MusicInfo(
                        resources.getString(R.string.song_20),
                        resources.getString(R.string.singer_20),
                        resources.getString(R.string.time_20),
                        R.raw.alan_walker_k_391___emelie_hollow__lily
                ),
                MusicInfo(
                        resources.getString(R.string.song_21),
                        resources.getString(R.string.singer_21),
                        resources.getString(R.string.time_21),
                        R.raw.alan_walker_sabrina_carpenter___farruko__on_my_way
                ),
                MusicInfo(
                        resources.getString(R.string.song_22),
                        resources.getString(R.string.singer_22),
                        resources.getString(R.string.time_22),
                        R.raw.anne_marie__2002
                ),
                MusicInfo(
                        resources.getString(R.string.song_23),
                        resources.getString(R.string.singer_23),
                        resources.getString(R.string.time_23),
                        R.raw.ariana_grande__7_rings
                ),
                MusicInfo(
                        resources.getString(R.string.song_24),
                        resources.getString(R.string.singer_24),
                        resources.getString(R.string.time_24),
                        R.raw.ariana_grande__no_tears_left_to_cry
                ),
                MusicInfo(
                        resources.getString(R.string.song_25),
                        resources.getString(R.string.singer_25),
                        resources.getString(R.string.time_25),
                        R.raw.ariana_grande__santa_tell_me
                ),
                MusicInfo(
                        resources.getString(R.string.song_26),
                        resources.getString(R.string.singer_26),
                        resources.getString(R.string.time_26),
                        R.raw.ariana_grande__thank_u_next
                ),
                MusicInfo(
                        resources.getString(R.string.song_27),
                        resources.getString(R.string.singer_27),
                        resources.getString(R.string.time_27),
                        R.raw.avicii__waiting_for_love__hey_brother
                ),
                MusicInfo(
                        resources.getString(R.string.song_28),
                        resources.getString(R.string.singer_28),
                        resources.getString(R.string.time_28),
                        R.raw.benny_blanco_halsey___khalid__eastside
                ),
                MusicInfo(
                        resources.getString(R.string.song_29),
                        resources.getString(R.string.singer_29),
                        resources.getString(R.string.time_29),
                        R.raw.billie_eilish__bad_guy
                ),
                MusicInfo(
                        resources.getString(R.string.song_30),
                        resources.getString(R.string.singer_30),
                        resources.getString(R.string.time_30),
                        R.raw.billie_eilish__bellyache
                ),
                MusicInfo(
                        resources.getString(R.string.song_31),
                        resources.getString(R.string.singer_31),
                        resources.getString(R.string.time_31),
                        R.raw.blinding_lights__take_on_me
                ),
                MusicInfo(
                        resources.getString(R.string.song_32),
                        resources.getString(R.string.singer_32),
                        resources.getString(R.string.time_32),
                        R.raw.bruno_mars__just_the_way_you_are
                ),
                MusicInfo(
                        resources.getString(R.string.song_33),
                        resources.getString(R.string.singer_33),
                        resources.getString(R.string.time_33),
                        R.raw.calum_scott__you_are_the_reason
                ),
                MusicInfo(
                        resources.getString(R.string.song_34),
                        resources.getString(R.string.singer_34),
                        resources.getString(R.string.time_34),
                        R.raw.camila_cabello__never_be_the_same
                ),
                MusicInfo(
                        resources.getString(R.string.song_35),
                        resources.getString(R.string.singer_35),
                        resources.getString(R.string.time_35),
                        R.raw.charlie_puth__how_long
                ),
                MusicInfo(
                        resources.getString(R.string.song_36),
                        resources.getString(R.string.singer_36),
                        resources.getString(R.string.time_36),
                        R.raw.coldplay__paradise
                ),
                MusicInfo(
                        resources.getString(R.string.song_37),
                        resources.getString(R.string.singer_37),
                        resources.getString(R.string.time_37),
                        R.raw.darkside___ignite__mashup_cover_by_jfla_
                ),
                MusicInfo(
                        resources.getString(R.string.song_38),
                        resources.getString(R.string.singer_38),
                        resources.getString(R.string.time_38),
                        R.raw.dua_lipa__don_t_start_now
                ),
                MusicInfo(
                        resources.getString(R.string.song_39),
                        resources.getString(R.string.singer_39),
                        resources.getString(R.string.time_39),
                        R.raw.dua_lipa__new_rules
                ),
                MusicInfo(
                        resources.getString(R.string.song_40),
                        resources.getString(R.string.singer_40),
                        resources.getString(R.string.time_40),
                        R.raw.ed_sheeran__perfect
                ),
                MusicInfo(
                        resources.getString(R.string.song_41),
                        resources.getString(R.string.singer_41),
                        resources.getString(R.string.time_41),
                        R.raw.ed_sheeran__supermarket_flowers
                ),
                MusicInfo(
                        resources.getString(R.string.song_42),
                        resources.getString(R.string.singer_42),
                        resources.getString(R.string.time_42),
                        R.raw.ed_sheeran___justin_bieber__i_don_t_care_
                ),
                MusicInfo(
                        resources.getString(R.string.song_43),
                        resources.getString(R.string.singer_43),
                        resources.getString(R.string.time_43),
                        R.raw.eminem__lose_yourself
                ),
                MusicInfo(
                        resources.getString(R.string.song_44),
                        resources.getString(R.string.singer_44),
                        resources.getString(R.string.time_44),
                        R.raw.eminem__love_the_way_you_lie_ft_rihanna
                ),
                MusicInfo(
                        resources.getString(R.string.song_45),
                        resources.getString(R.string.singer_45),
                        resources.getString(R.string.time_45),
                        R.raw.frozen__let_it_go
                ),
                MusicInfo(
                        resources.getString(R.string.song_46),
                        resources.getString(R.string.singer_46),
                        resources.getString(R.string.time_46),
                        R.raw.frozen_2__into_the_unknown
                ),
                MusicInfo(
                        resources.getString(R.string.song_47),
                        resources.getString(R.string.singer_47),
                        resources.getString(R.string.time_47),
                        R.raw.green_day__wake_me_up_when_september_ends
                ),
                MusicInfo(
                        resources.getString(R.string.song_48),
                        resources.getString(R.string.singer_48),
                        resources.getString(R.string.time_48),
                        R.raw.imagine_dragons__bad_liar
                ),
                MusicInfo(
                        resources.getString(R.string.song_49),
                        resources.getString(R.string.singer_49),
                        resources.getString(R.string.time_49),
                        R.raw.imagine_dragons__believer
                ),
                MusicInfo(
                        resources.getString(R.string.song_50),
                        resources.getString(R.string.singer_50),
                        resources.getString(R.string.time_50),
                        R.raw.imagine_dragons__demons
                ),
                MusicInfo(
                        resources.getString(R.string.song_51),
                        resources.getString(R.string.singer_51),
                        resources.getString(R.string.time_51),
                        R.raw.imagine_dragons__natural
                ),
                MusicInfo(
                        resources.getString(R.string.song_52),
                        resources.getString(R.string.singer_52),
                        resources.getString(R.string.time_52),
                        R.raw.imagine_dragons__walking_the_wire
                ),
                MusicInfo(
                        resources.getString(R.string.song_53),
                        resources.getString(R.string.singer_53),
                        resources.getString(R.string.time_53),
                        R.raw.john_denver__take_me_home_country_roads__1
                ),
                MusicInfo(
                        resources.getString(R.string.song_54),
                        resources.getString(R.string.singer_54),
                        resources.getString(R.string.time_54),
                        R.raw.jonas_brothers__sucker
                ),
                MusicInfo(
                        resources.getString(R.string.song_55),
                        resources.getString(R.string.singer_55),
                        resources.getString(R.string.time_55),
                        R.raw.justin_bieber__yummy
                ),
                MusicInfo(
                        resources.getString(R.string.song_56),
                        resources.getString(R.string.singer_56),
                        resources.getString(R.string.time_56),
                        R.raw.justin_bieber_bloodpop__friends__cover_by_jfla
                ),
                MusicInfo(
                        resources.getString(R.string.song_57),
                        resources.getString(R.string.singer_57),
                        resources.getString(R.string.time_57),
                        R.raw.katy_perry__firework
                ),
                MusicInfo(
                        resources.getString(R.string.song_58),
                        resources.getString(R.string.singer_58),
                        resources.getString(R.string.time_58),
                        R.raw.la_la_land__city_of_stars
                ),
                MusicInfo(
                        resources.getString(R.string.song_59),
                        resources.getString(R.string.singer_59),
                        resources.getString(R.string.time_59),
                        R.raw.league_of_legends__legends_never_die
                ),
                MusicInfo(
                        resources.getString(R.string.song_60),
                        resources.getString(R.string.singer_60),
                        resources.getString(R.string.time_60),
                        R.raw.lemaitre__closer
                ),
                MusicInfo(
                        resources.getString(R.string.song_61),
                        resources.getString(R.string.singer_61),
                        resources.getString(R.string.time_61),
                        R.raw.lewis_capaldi__someone_you_loved
                ),
                MusicInfo(
                        resources.getString(R.string.song_62),
                        resources.getString(R.string.singer_62),
                        resources.getString(R.string.time_62),
                        R.raw.linkin_park__what_i_ve_done__cover_by_jfla
                ),
                MusicInfo(
                        resources.getString(R.string.song_63),
                        resources.getString(R.string.singer_63),
                        resources.getString(R.string.time_63),
                        R.raw.lost_ark__tale_of_pletze
                ),
                MusicInfo(
                        resources.getString(R.string.song_64),
                        resources.getString(R.string.singer_64),
                        resources.getString(R.string.time_64),
                        R.raw.louis_tomlinson__back_to_you__cover_by_jfla
                ),
                MusicInfo(
                        resources.getString(R.string.song_65),
                        resources.getString(R.string.singer_65),
                        resources.getString(R.string.time_65),
                        R.raw.mariah_carey__all_i_want_for_christmas_is_you
                ),
                MusicInfo(
                        resources.getString(R.string.song_66),
                        resources.getString(R.string.singer_66),
                        resources.getString(R.string.time_66),
                        R.raw.maroon_5__girls_like_you
                ),
                MusicInfo(
                        resources.getString(R.string.song_67),
                        resources.getString(R.string.singer_67),
                        resources.getString(R.string.time_67),
                        R.raw.maroon_5__memories
                ),
                MusicInfo(
                        resources.getString(R.string.song_68),
                        resources.getString(R.string.singer_68),
                        resources.getString(R.string.time_68),
                        R.raw.maroon_5__what_lovers_do
                ),
                MusicInfo(
                        resources.getString(R.string.song_69),
                        resources.getString(R.string.singer_69),
                        resources.getString(R.string.time_69),
                        R.raw.marshmello___annemarie__friends
                ),
                MusicInfo(
                        resources.getString(R.string.song_70),
                        resources.getString(R.string.singer_70),
                        resources.getString(R.string.time_70),
                        R.raw.marshmello_ft_bastille__happier
                ),
                MusicInfo(
                        resources.getString(R.string.song_71),
                        resources.getString(R.string.singer_71),
                        resources.getString(R.string.time_71),
                        R.raw.michael_jackson__billie_jean
                ),
                MusicInfo(
                        resources.getString(R.string.song_72),
                        resources.getString(R.string.singer_72),
                        resources.getString(R.string.time_72),
                        R.raw.michael_jackson__heal_the_world
                ),
                MusicInfo(
                        resources.getString(R.string.song_73),
                        resources.getString(R.string.singer_73),
                        resources.getString(R.string.time_73),
                        R.raw.moana__how_far_i_ll_go
                ),
                MusicInfo(
                        resources.getString(R.string.song_74),
                        resources.getString(R.string.singer_74),
                        resources.getString(R.string.time_74),
                        R.raw.naomi_scott__speechless
                ),
                MusicInfo(
                        resources.getString(R.string.song_75),
                        resources.getString(R.string.singer_75),
                        resources.getString(R.string.time_75),
                        R.raw.panic_at_the_disco__high_hopes
                ),
                MusicInfo(
                        resources.getString(R.string.song_76),
                        resources.getString(R.string.singer_76),
                        resources.getString(R.string.time_76),
                        R.raw.passenger__let_her_go
                ),
                MusicInfo(
                        resources.getString(R.string.song_77),
                        resources.getString(R.string.singer_77),
                        resources.getString(R.string.time_77),
                        R.raw.pink__what_about_us
                ),
                MusicInfo(
                        resources.getString(R.string.song_78),
                        resources.getString(R.string.singer_78),
                        resources.getString(R.string.time_78),
                        R.raw.post_malone___swae_lee__sunflower
                ),
                MusicInfo(
                        resources.getString(R.string.song_79),
                        resources.getString(R.string.singer_79),
                        resources.getString(R.string.time_79),
                        R.raw.queen__bohemian_rhapsody
                ),
                MusicInfo(
                        resources.getString(R.string.song_80),
                        resources.getString(R.string.singer_80),
                        resources.getString(R.string.time_80),
                        R.raw.queen__love_of_my_life
                ),
                MusicInfo(
                        resources.getString(R.string.song_81),
                        resources.getString(R.string.singer_81),
                        resources.getString(R.string.time_81),
                        R.raw.sam_smith__too_good_at_goodbyes
                ),
                MusicInfo(
                        resources.getString(R.string.song_82),
                        resources.getString(R.string.singer_82),
                        resources.getString(R.string.time_82),
                        R.raw.selena_gomez_marshmello__wolves
                ),
                MusicInfo(
                        resources.getString(R.string.song_83),
                        resources.getString(R.string.singer_83),
                        resources.getString(R.string.time_83),
                        R.raw.shawn_mendes__in_my_blood
                ),
                MusicInfo(
                        resources.getString(R.string.song_84),
                        resources.getString(R.string.singer_84),
                        resources.getString(R.string.time_84),
                        R.raw.shawn_mendes_camila_cabello__senorita
                ),
                MusicInfo(
                        resources.getString(R.string.song_85),
                        resources.getString(R.string.singer_85),
                        resources.getString(R.string.time_85),
                        R.raw.sia__alive
                ),
                MusicInfo(
                        resources.getString(R.string.song_86),
                        resources.getString(R.string.singer_86),
                        resources.getString(R.string.time_86),
                        R.raw.stevie_wonder__superstition
                ),
                MusicInfo(
                        resources.getString(R.string.song_87),
                        resources.getString(R.string.singer_87),
                        resources.getString(R.string.time_87),
                        R.raw.sweet_but_psycho___poker_face__mashup_cover_by_jfla_
                ),
                MusicInfo(
                        resources.getString(R.string.song_88),
                        resources.getString(R.string.singer_88),
                        resources.getString(R.string.time_88),
                        R.raw.taylor_swift__blank_space__cover_by_jfla
                ),
                MusicInfo(
                        resources.getString(R.string.song_89),
                        resources.getString(R.string.singer_89),
                        resources.getString(R.string.time_89),
                        R.raw.taylor_swift__delicate
                ),
                MusicInfo(
                        resources.getString(R.string.song_90),
                        resources.getString(R.string.singer_90),
                        resources.getString(R.string.time_90),
                        R.raw.taylor_swift__look_what_you_made_me_do
                ),
                MusicInfo(
                        resources.getString(R.string.song_91),
                        resources.getString(R.string.singer_91),
                        resources.getString(R.string.time_91),
                        R.raw.taylor_swift__me_feat_brendon_urie_of_patd
                ),
                MusicInfo(
                        resources.getString(R.string.song_92),
                        resources.getString(R.string.singer_92),
                        resources.getString(R.string.time_92),
                        R.raw.the_beatles__hey_jude
                ),
                MusicInfo(
                        resources.getString(R.string.song_93),
                        resources.getString(R.string.singer_93),
                        resources.getString(R.string.time_93),
                        R.raw.the_chainsmokers__this_feeling
                ),
                MusicInfo(
                        resources.getString(R.string.song_94),
                        resources.getString(R.string.singer_94),
                        resources.getString(R.string.time_94),
                        R.raw.the_chainsmokers__you_owe_me
                ),
                MusicInfo(
                        resources.getString(R.string.song_95),
                        resources.getString(R.string.singer_95),
                        resources.getString(R.string.time_95),
                        R.raw.the_greatest_showman__this_is_me
                ),
                MusicInfo(
                        resources.getString(R.string.song_96),
                        resources.getString(R.string.singer_96),
                        resources.getString(R.string.time_96),
                        R.raw.tones_and_i__dance_monkey
                ),
                MusicInfo(
                        resources.getString(R.string.song_97),
                        resources.getString(R.string.singer_97),
                        resources.getString(R.string.time_97),
                        R.raw.troye_sivan__youth
                ),
                MusicInfo(
                        resources.getString(R.string.song_98),
                        resources.getString(R.string.singer_98),
                        resources.getString(R.string.time_98),
                        R.raw.twenty_one_pilots__stressed_out
                ),
                MusicInfo(
                        resources.getString(R.string.song_99),
                        resources.getString(R.string.singer_99),
                        resources.getString(R.string.time_99),
                        R.raw.zayn__dusk_till_dawn_ft_sia
                ),
                MusicInfo(
                        resources.getString(R.string.song_100),
                        resources.getString(R.string.singer_100),
                        resources.getString(R.string.time_100),
                        R.raw.zedd__the_middle
                )
        )
    }

    /**
     * Wires the control buttons. The rewind and fast-forward buttons move to the previous and next
     * track. The shuffle and repeat buttons only flip state that the next track change reads; they
     * never reload the playing track.
     */
    private fun setClickListener() {
        exo_rew.setOnClickListener {
            prevMusicPlay()
        }
        exo_ffwd.setOnClickListener {
            nextMusicPlay()
        }
        exo_shuffle_toggle.setOnClickListener {
            // The tint marks the state: white when on, grey when off. isSuffle takes effect at the
            // next nextMusicPlay call, so the current track keeps playing.
            if (isSuffle == false) {
                isSuffle = true
                exo_shuffle_toggle.setColorFilter(Color.parseColor("#ffffff"))
                Toast.makeText(applicationContext, "Shuffle On", Toast.LENGTH_SHORT).show()
            } else{
                isSuffle = false
                exo_shuffle_toggle.setColorFilter(Color.parseColor("#686868"))
                Toast.makeText(applicationContext, "Shuffle Off", Toast.LENGTH_SHORT).show()
            }
        }

        // Each press moves repeatMode through 0, 1, 2 and back to 0, and swaps the icon to match.
        // The new mode applies from the next track change or natural end.
        exo_repeat_mode.setOnClickListener {
            when (repeatMode) {
                0 -> {
                    repeatMode = 1
                    exo_repeat_mode.setImageResource(R.drawable.repeat)
                    Toast.makeText(applicationContext, "Total circulation", Toast.LENGTH_SHORT).show()
                }
                1 -> {
                    repeatMode = 2
                    exo_repeat_mode.setImageResource(R.drawable.repeat_only_one)
                    Toast.makeText(applicationContext, "repeat of a song", Toast.LENGTH_SHORT).show()
                }
                2 -> {
                    repeatMode = 0
                    exo_repeat_mode.setImageResource(R.drawable.repeat_off)
                    Toast.makeText(applicationContext, "mode off", Toast.LENGTH_SHORT).show()
                }
            }
        }

        btn_remove_ads.setOnClickListener {
            //광고 제거 구매를 실행한다.
            billingManager.processToPurchase()
        }
    }

    private fun setListView() {
        rv_main.setHasFixedSize(true) //리소스가 달라질 경우에는 fixedSize를 풀어줘야함
        // The adapter receives this list object, so setMusicList must already have replaced
        // musicList. A later reassignment of the field would not reach the adapter.
        rv_main.adapter =
            MusicAdapter(
                musicList
            )
    }

    /**
     * Builds the player only once. When player is non-null, as on every resume after the first,
     * the call does nothing and playback carries on. On first creation the track is prepared but
     * paused, because the playWhenReady field is still false. Position 0 is stored so navigation
     * starts from the first list entry.
     */
    fun initializePlayer(musicPath: Int) {
        if (player == null) {
            //트랙 선택 변수 랜더사 조직 부하 제어 등 다양한 사용자 구성을 지원하는 exoPlayer 인스턴스를 만든다
            player = ExoPlayerFactory.newSimpleInstance(this, DefaultTrackSelector())
            //재생 상태 이벤트를 받기위해서 이벤트 리스너를 설정한다.
            player!!.addListener(playerEventListener)
            //미디어플레이어를 PlayerControlView에 연결한다.
            main_pcv.player = player
            // 컨트롤러가 자동으로 숨겨지지 않게 한다
            main_pcv.showTimeoutMs = 0

            setMusicAndPlay(musicPath)
            // The first song is loaded, so next and previous start from its position.
            saveData(musicList[0], 0)
        }
    }

    /**
     * Loads one raw resource into the existing player and applies the playWhenReady field, so
     * callers set that field first. player must be non-null, which holds only after
     * initializePlayer and before releasePlayer.
     */
    fun setMusicAndPlay(musicPath: Int) {
        //raw 리소스에서 데이터를 가져온다.
        val rawResourceDataSource = RawResourceDataSource(this)
        // The data source is opened only to resolve the raw resource id into a URI, and closed once
        // the media source holds that URI. The media source factory opens its own data source.
        rawResourceDataSource.open(
            DataSpec(
                RawResourceDataSource.buildRawResourceUri(
                    musicPath
                )
            )
        )
        //위에서 만든 Uri데이터를 ExoPlayer에 있는 ProgressiveMediaSource에 넣어준다
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoTest"))
        // open throws if the raw id cannot be resolved, so reaching this line means uri has been
        // set and the !! holds.
        val source: MediaSource =
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(rawResourceDataSource.uri!!)
        rawResourceDataSource.close()
        //MediaSource 오브젝트를 player에 설정해서 데이터를 준비하고 로드한다.
        player!!.prepare(source)
        // With currentWindow and playbackPosition at 0, this starts the new single-window source
        // from its top.
        player!!.seekTo(currentWindow, playbackPosition)
        // When the field is false, as on the first initializePlayer, the track stays paused at its
        // start.
        player!!.playWhenReady = playWhenReady //로딩이 끝나면 자동으로 시작
    }

    /**
     * Saves the position, window index and play flag from the player before releasing it, then
     * drops the reference. Afterwards initializePlayer must run again before setMusicAndPlay,
     * whose player!! needs an instance.
     */
    fun releasePlayer() {
        if (player != null) {
            playbackPosition = player!!.currentPosition
            currentWindow = player!!.currentWindowIndex
            playWhenReady = player!!.playWhenReady
            player!!.release()
            player = null //미디어 플레이어에 할당된 모든 리소스를 해체한다.
        }
    }

    /**
     * Requests long-term audio focus for the music stream and starts or stops playback based on
     * the answer. The listener keeps reacting to later focus changes.
     */
    fun setAudioFocus() {
        //오디오 포커스 객체를 받는다
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // 오디오 포커스 변화에 따라 재생을 멈추거나 다시 시작한다.
        val onAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            when(focusChange){
                //다른 애플리케이션이 오디오 컨텍스트를 요청한 경우
                AudioManager.AUDIOFOCUS_LOSS -> player?.playWhenReady = false
                //다른 애플리케이션이 일시적으로 포커스를 얻었을 경우
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> player?.playWhenReady = false
                //기존 애플리케이션이 포커스를 다시 얻으면
                AudioManager.AUDIOFOCUS_GAIN -> player?.playWhenReady = true
            }
        }
        //승인 결과를 가지고 있는 정수형 변수를 만든다.
        val result = audioManager.requestAudioFocus(
                onAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, //음악 재생,활동 미디어에 적당한 태그임
                AudioManager.AUDIOFOCUS_GAIN // 장기간동안 오디오 포커스 요청을 충족시켜야함
        )
        // Starts playback only when focus was granted; any other result pauses it. This sets the
        // player directly and leaves the playWhenReady field as it was.
        player?.playWhenReady = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * Runs on every return to the foreground. initializePlayer does nothing once the player
     * exists. The receiver is rebuilt if onPause nulled it, then registered, and setAdmob checks
     * the remove-ads value again.
     */
    override fun onResume() {
        super.onResume()
        initializePlayer(R.raw.alan_walker__alone___sing_me_to_sleep_hothot)
        // onPause에서 해제된 리시버를 다시 만든다
        if (mediaReceiver == null) {
            setReceiver()
        }
        // Paired with the unregister in onPause, so noisy-audio pauses happen only while the
        // activity is in the foreground.
        registerReceiver(
            mediaReceiver,
            IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        )
        setAdmob()
    }

    override fun onRestart() {
        super.onRestart()
    }

    /**
     * The player is neither released nor paused here, so audio keeps playing in the background;
     * only the receiver is dropped.
     */
    override fun onPause() {
        super.onPause()
        if (mediaReceiver != null) {
            unregisterReceiver(mediaReceiver)
            mediaReceiver = null
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Releases the player and then unregisters the receiver only if onPause has not already done
     * so. In the usual order onPause ran first, mediaReceiver is null, and nothing is unregistered
     * twice.
     */
    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
        if (mediaReceiver != null) {
            unregisterReceiver(mediaReceiver)
            mediaReceiver = null
        }
    }

    override fun onBackPressed() {
        // A press less than 1500 ms after the stored time exits through super.onBackPressed;
        // otherwise the time is stored and the toast is shown. For example, presses at 10000 and
        // 11200 ms exit, since 1200 < 1500. Presses at 10000 and 12000 ms show the toast twice,
        // and the second press opens a new window.
        if (System.currentTimeMillis() - lastTimeBackPressed < 1500) {
            super.onBackPressed()
        } else {
            lastTimeBackPressed = System.currentTimeMillis()
            Toast.makeText(this, "뒤로 버튼을 한번 더 누르시면 종료 됩니다.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Writes the track's title, singer, duration, raw id and list index to the "curMusic" file.
     * apply() updates the in-memory preferences at once and writes to disk later, so the next
     * getSharedPreferences read in the navigation methods already sees the new musicPos.
     */
    fun saveData(music: MusicInfo, curPos: Int){
        var preferences : SharedPreferences = getSharedPreferences("curMusic", Context.MODE_PRIVATE)
        var editor: SharedPreferences.Editor = preferences.edit()
        editor.putString("curTitle", music.title)
        editor.putString("curSinger", music.singer)
        editor.putString("curTime", music.time)
        editor.putInt("musicPath", music.musicPath)
        editor.putInt("musicPos", curPos)
        editor.apply()
    }

    /**
     * Plays a track chosen directly, together with its list index. Setting the field first makes
     * setMusicAndPlay start the track. Saving curPos makes next and previous continue from this
     * entry. The player must exist, since setMusicAndPlay dereferences it.
     */
    fun clickToPlay(music: MusicInfo, curPos: Int) {
        playWhenReady = true
        setMusicAndPlay(music.musicPath)
        custom_music_controller_tv_song.text = music.title
        custom_music_controller_tv_name.text = music.singer
        saveData(music, curPos)
    }

    /**
     * Moves to the next track, or to a random one with shuffle on, and counts the change toward
     * the ad cycle before choosing. Both the fast-forward button and a natural track end in repeat
     * modes 0 and 1 reach it.
     */
    fun nextMusicPlay() {
        // 광고 주기 마다 보여주기 위함
        adCnt++
        checkRewardAd()
        // 셔플모드가 켜져 있으면
        if (isSuffle) {
            setSuffleModePlay()
        } else {
            // With 100 entries and stored position p: if p is 99 in mode 0, the end toast shows
            // and nothing loads, so a natural end stops on the last track. If p is 99 in mode 1,
            // playback wraps to index 0. In mode 2, any p, 99 included, falls to the final branch
            // and is replayed. Any lower p in mode 0 or 1 loads p + 1.
            var preferences : SharedPreferences = getSharedPreferences("curMusic", Context.MODE_PRIVATE)
            // Set even in the end-of-list branch, where nothing loads; it only takes effect at the
            // next setMusicAndPlay.
            playWhenReady = true
            // 마지막곡인데 반복재생을 하지 않을때
            if (preferences.getInt("musicPos", 0) == musicList.size - 1 && repeatMode == 0){
                Toast.makeText(applicationContext, "This is the end of the song.", Toast.LENGTH_SHORT).show()
            } else if(preferences.getInt("musicPos", 0) == musicList.size - 1 && repeatMode == 1) {
                // 마지막곡인데 전체반복일때 첫곡으로 돌아간다
                val nextMusicPath = musicList[0].musicPath
                setMusicAndPlay(nextMusicPath)
                custom_music_controller_tv_song.text = musicList[0].title
                custom_music_controller_tv_name.text = musicList[0].singer
                // Stores index 0 as the new position, so following presses advance from the first
                // entry.
                saveData(
                    MusicInfo(
                        preferences.getString("curTitle", musicList[0].title),
                        preferences.getString("curSinger", musicList[0].singer),
                        preferences.getString("curTime", musicList[0].time),
                        preferences.getInt("musicPath", nextMusicPath)
                    ), 0
                )
            } else {
                // Repeat-one reaches this branch at every position, because the checks above only
                // match modes 0 and 1. So fast-forward in this mode restarts the current track
                // instead of advancing.
                if (repeatMode == 2) {
                    setRepeatToggle()
                } else{
                    // p + 1 stays in range, because the last position was caught above in modes 0
                    // and 1. Every lookup here rereads musicPos, which saveData has not yet
                    // changed.
                    val nextMusicPath = musicList[preferences.getInt("musicPos", 0) + 1].musicPath
                    setMusicAndPlay(nextMusicPath)
                    custom_music_controller_tv_song.text = musicList[preferences.getInt("musicPos", 0) + 1].title
                    custom_music_controller_tv_name.text = musicList[preferences.getInt("musicPos", 0) + 1].singer
                    // Stores p + 1 so the following call advances again from the new entry.
                    saveData(
                        MusicInfo(
                            preferences.getString("curTitle", musicList[preferences.getInt("musicPos", 0) + 1].title),
                            preferences.getString("curSinger", musicList[preferences.getInt("musicPos", 0) + 1].singer),
                            preferences.getString("curTime", musicList[preferences.getInt("musicPos", 0) + 1].time),
                            preferences.getInt("musicPath", nextMusicPath)
                        ), preferences.getInt("musicPos", 0) + 1
                    )
                }
            }
        }
    }

    /**
     * Moves to the previous track and counts toward the ad cycle like nextMusicPlay, but ignores
     * shuffle. Position 0 in mode 0 shows the start toast. Position 0 in mode 1 wraps to the last
     * entry, index 99 of 100. Any position in mode 2 is replayed. p above 0 in modes 0 and 1 loads
     * p - 1.
     */
    fun prevMusicPlay() {
        adCnt++
        checkRewardAd()
        var preferences: SharedPreferences = getSharedPreferences("curMusic", Context.MODE_PRIVATE)
        playWhenReady = true
        // With repeat-all, the first song wraps to the last one. With repeat-one, position 0 falls
        // through to the replay below, so -1 is never used as an index.
        if (preferences.getInt("musicPos", 0) == 0 && repeatMode == 0){
            Toast.makeText(applicationContext, "This is the beginning of the song.", Toast.LENGTH_SHORT).show()
        } else if (preferences.getInt("musicPos", 0) == 0 && repeatMode == 1){ //첫번째 곡에서 전체반복일때
            // musicList.size - 1 is the last index, 99 for the 100-entry list.
            val prevMusicPath = musicList[musicList.size - 1].musicPath
            setMusicAndPlay(prevMusicPath)
            custom_music_controller_tv_song.text = musicList[musicList.size - 1].title
            custom_music_controller_tv_name.text = musicList[musicList.size - 1].singer
            // Saves the last index so a further previous press continues downward from it.
            saveData(MusicInfo(
                preferences.getString("curTitle", musicList[musicList.size - 1].title),
                preferences.getString("curSinger", musicList[musicList.size - 1].singer),
                preferences.getString("curTime", musicList[musicList.size - 1].time),
                preferences.getInt("musicPath", prevMusicPath)
            ), musicList.size - 1)
        } else {
            if (repeatMode == 2) {
                setRepeatToggle()
            } else {
                // Modes 0 and 1 reach this only with p of at least 1, so p - 1 lands between 0 and
                // 98.
                val prevMusicPath = musicList[preferences.getInt("musicPos", 0) - 1].musicPath
                setMusicAndPlay(prevMusicPath)
                custom_music_controller_tv_song.text = musicList[preferences.getInt("musicPos", 0) - 1].title
                custom_music_controller_tv_name.text = musicList[preferences.getInt("musicPos", 0) - 1].singer
                saveData(
                    MusicInfo(
                        preferences.getString("curTitle", musicList[preferences.getInt("musicPos", 0) - 1].title),
                        preferences.getString("curSinger", musicList[preferences.getInt("musicPos", 0) - 1].singer),
                        preferences.getString("curTime", musicList[preferences.getInt("musicPos", 0) - 1].time),
                        preferences.getInt("musicPath", prevMusicPath)
                    ), preferences.getInt("musicPos", 0) - 1
                )
            }
        }
    }

    /**
     * Loads a uniformly random index and saves it, so a following previous or non-shuffled next
     * steps on from that entry. The pick can equal the current index and replay the same track.
     * Shuffle ignores repeatMode, so with shuffle on, nextMusicPlay never reaches the end-of-list
     * toast.
     */
    fun setSuffleModePlay() {
        var preferences: SharedPreferences = getSharedPreferences("curMusic", Context.MODE_PRIVATE)
        playWhenReady = true
        // With 100 entries, nextInt(100) yields 0 to 99, a valid index every time.
        var randomPos = Random().nextInt(musicList.size)
        val musicPath = musicList[randomPos].musicPath
        setMusicAndPlay(musicPath)
        custom_music_controller_tv_song.text = musicList[randomPos].title
        custom_music_controller_tv_name.text = musicList[randomPos].singer
        saveData(MusicInfo(
            preferences.getString("curTitle", musicList[randomPos].title),
            preferences.getString("curSinger", musicList[randomPos].singer),
            preferences.getString("curTime", musicList[randomPos].time),
            preferences.getInt("musicPath", musicPath)
        ), randomPos)
    }

    /**
     * Reloads the track at the stored index from its start with playback on, then writes the same
     * index back. The ended-state handler uses it in repeat-one, as do next and previous in that
     * mode.
     */
    fun setRepeatToggle() {
        var preferences: SharedPreferences = getSharedPreferences("curMusic", Context.MODE_PRIVATE)
        playWhenReady = true
        // The index comes only from musicPos. initializePlayer sets it to 0 and every other track
        // change sets it to a list index, so it points into musicList.
        val musicPath = musicList[preferences.getInt("musicPos", 0)].musicPath
        setMusicAndPlay(musicPath)
        custom_music_controller_tv_song.text = musicList[preferences.getInt("musicPos", 0)].title
        custom_music_controller_tv_name.text = musicList[preferences.getInt("musicPos", 0)].singer
        saveData(
            MusicInfo(
                preferences.getString("curTitle", musicList[preferences.getInt("musicPos", 0)].title),
                preferences.getString("curSinger", musicList[preferences.getInt("musicPos", 0)].singer),
                preferences.getString("curTime", musicList[preferences.getInt("musicPos", 0)].time),
                preferences.getInt("musicPath", musicPath)
            ), preferences.getInt("musicPos", 0)
        )
    }

    /**
     * Requests a rewarded ad with the unit id from resources. It runs when setAdmob creates the ad
     * and again whenever one closes, so the next ad is requested ahead of need.
     */
    private fun loadRewardedVideoAd() { mRewardedVideoAd.loadAd(resources.getString(R.string.admob_unit_id_release), AdRequest.Builder().build()) }

    /**
     * With ads on, shows a rewarded ad when adCnt reaches exactly 10, then resets the count. If no
     * ad has loaded yet, the count still resets, so that turn is skipped and the next chance comes
     * ten changes later. For example, changes 1 to 9 only log, and change 10 resets to 0 and shows
     * the ad if it is loaded. With ads off, the count is neither checked nor reset.
     */
    fun checkRewardAd(){
        if (sharedPrefUtils.read(sharedPrefUtils.REMOVE_AD,"").equals("off")) {
            Log.e("adCnt", adCnt.toString())
            if (adCnt == 10) {
                adCnt = 0
                if (mRewardedVideoAd.isLoaded) {
                    mRewardedVideoAd.show()
                }
            }
        }
    }

    /**
     * Left empty: nothing happens when the ad opens, and the same holds for the other empty
     * callbacks below.
     */
    override fun onRewardedVideoAdOpened() { }

    override fun onRewardedVideoStarted() { }

    /**
     * Loads the next rewarded ad as soon as the shown one closes, so a later tenth change can find
     * one ready.
     */
    override fun onRewardedVideoAdClosed() {
        loadRewardedVideoAd()
    }

    /**
     * Empty, so finishing a rewarded ad grants nothing inside the app.
     */
    override fun onRewarded(rewardItem: RewardItem?) { }

    override fun onRewardedVideoAdLeftApplication() { }

    /**
     * A failed load is not retried here; the next setAdmob call requests a new ad.
     */
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) { }

    override fun onRewardedVideoAdLoaded() { }

    /**
     * Called through the billing EventListener. Rerunning setAdmob applies a changed remove-ads
     * value to the button, the banner and the rewarded ad at once.
     */
    override fun onResultMessage() { setAdmob() }

    override fun onRewardedVideoCompleted() { }

}
