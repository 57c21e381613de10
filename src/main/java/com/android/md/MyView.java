/*
 * Drives every screen of the game from one object. MyView owns each screen's bitmaps and sprites,
 * draws the current screen, turns touches and keys into per-screen actions and runs per-tick
 * logic, while the shared Game object holds the state, level data and counters. A direct screen
 * change goes through setStateAndUpdateRes, which releases the old screen's resources, loads the
 * new one's, then calls game.setState. setStateAndFadeOn instead records Game.stateNext and starts
 * a fade-out; stateFade makes the switch when that ends and fades back in. Touch handlers work by
 * writing a key code into keyCodePressed, which the same state's key handler consumes within that
 * same inputUpdate call.
 */
package com.android.md;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.widget.TextView;

import com.android.engine.cgplayer.MSimpleAnimationPlayer;
import com.android.engine.cgplayer.MSpriteData;
import com.android.engine.cgplayer.MSpriteLoader;
import com.android.engine.pay.MsgPay;
import com.android.engine.sprite.SpriteData;
import com.android.engine.sprite.SpriteX;
import com.android.engine.tools.Render;
import com.android.engine.tools.Util;
import com.bx.pay.BXPay;

import java.util.Map;

public class MyView
{

	// ----------------------------------------------------
	private Game							game;

	/**
	 * Must run before any other call: it stores game, enters the logo state (whose createStateRes
	 * loads the logo bitmaps) and builds the BXPay object that keyPayInfo later uses, from
	 * _Project.instance and the two codes.
	 */
	public void init( Game game )
	{
		this.game = game;

		setStateAndUpdateRes( Game.STATE_LOGO );

		bxPay = new BXPay( _Project.instance, appCode, channelCode );
	}

	/**
	 * Drops the current level's ink through Game. keyMenu calls it before fading to the cover,
	 * because leaving STANDARD for MENU skipped the release in setStateAndUpdateRes, and
	 * MENU-to-COVER releases only MENU resources.
	 */
	public void clearRes()
	{
		game.releaseLevelInk();	
	}

	// ----------------------------------------------------

	/** 画笔 */
	private Canvas							gGame;

	// ----------------------------------------------------
	// 触屏参数
	private int								pointerX, pointerY;

	/**
	 * Last released key. inputUpdate only clears it, and pointerReleased zeroes it together with
	 * keyCodePressed.
	 */
	private int								keyCodeReleased;

	/**
	 * Key code waiting to be handled, with 0 meaning none. keyPressed and the pointer handlers
	 * write it, and inputUpdate clears it after one dispatch.
	 */
	private int								keyCodePressed;

	/**
	 * True while a fade is revealing the new screen (bands shrink), false while covering the old
	 * one (bands grow).
	 */
	private boolean							isFadeIn;

	/**
	 * Set by fadeOpen and cleared by fadeClose. While true, stateUpdate skips screen logic and
	 * inputUpdate discards all unpaused input.
	 */
	private boolean							isFadeOn;
	
	/**
	 * Shows the blinking continue prompt on the level-end and fail overlays. It is set when either
	 * overlay opens and cleared once keyStandard accepts a key there.
	 */
	public boolean 							showAnyKey;
	
	/**
	 * Starts true, so the first STANDARD entry runs the tutorial. keyStandard sets it false when
	 * the player backs out of the tutorial start overlay.
	 */
	public boolean 							showTeach=true;
	
	/**
	 * Set by logicStandard when the tutorial board is cleared; drawStandard then shows the end
	 * panel instead of the blinking tip.
	 */
	public boolean							showTeachEnd;
	
	/**
	 * While true, drawStandard covers the board with imgMusicBack and stops revealing cells, and
	 * logicStandard skips all board logic.
	 */
	public boolean							showStartTeach;
	
	/**
	 * Shows the return overlay in drawMenu; releaseStateRes resets it on leaving MENU.
	 */
	public boolean							showReturnTip;
	
	/**
	 * While set, drawCover paints a full-screen confirmation and keyCover routes only BACK and
	 * MENU to it.
	 */
	public boolean							showExitTip;
	
	/**
	 * Checked before showExitTip in keyCover: MENU confirms and BACK dismisses.
	 */
	public boolean							showWapTip;
	
	/**
	 * One of the FADE_TYPE constants. fadeOpen sets it, and stateFade passes it back to fadeOpen
	 * so the fade-in matches the fade-out.
	 */
	public byte								fadeType;

	/**
	 * Frames elapsed in the current fade phase. stateFade raises it from 0 to fadeFrameNumber + 1
	 * before ending the phase.
	 */
	private int								countFade;

	/**
	 * Width of one vertical band in the column fades; WIDTH_GAME divided by it gives the band
	 * count.
	 */
	private int								fadeUnitW;

	/**
	 * Height of one horizontal band in the row fades; HEIGHT_GAME divided by it gives the band
	 * count.
	 */
	private int								fadeUnitH;

	/**
	 * Pixels a band's width changes per fade frame; the effect multiplies it by countFade.
	 */
	private int								fadeStepW;

	private int								fadeStepH;

	/**
	 * Frame length of a fade phase. drawEffectFade6 also divides 255 by it, so it must be nonzero
	 * whenever type 6 is drawn.
	 */
	private int								fadeFrameNumber;

	/**
	 * Fill colour for every fade. fadeOpen sets opaque black, and fadeClose zeroes it.
	 */
	private int								fadeColor;

	//------------------------------------------------------------------ 渐隐
	// 类型
	public static final byte				FADE_TYPE_1			= 1;

	/**
	 * The FADE_TYPE names and values are not in the same order (FADE_TYPE_3 is 5, FADE_TYPE_5 is
	 * 3). fadeOpen and paintFade both match on the names, so each value reaches the same effect in
	 * both.
	 */
	public static final byte				FADE_TYPE_2			= 2;

	public static final byte				FADE_TYPE_3			= 5;

	public static final byte				FADE_TYPE_4			= 4;

	public static final byte				FADE_TYPE_5			= 3;

	// 全色覆盖（fill）
	public static final byte				FADE_TYPE_6			= 6;

	// 空
	public static final byte				FADE_TYPE_NULL		= -1;
	
	//------------------------------------------------------------------ 支付
	String appCode = "YOUR_APP_CODE";
	/**
	 * Item code handed to bxPay.pay in keyPayInfo.
	 */
	String payCode = "0001";
	String channelCode = "YOUR_CHANNEL_CODE";
	/**
	 * Created in init; keyPayInfo uses it, so init must run before the pay screen takes input.
	 */
	BXPay bxPay;
	/**
	 * Built on entering HELP, ABOUT or LOADING, and dropped on leaving HELP or ABOUT.
	 */
	TextView tv;
	
	//------------------------------------------------------------------
	
	public void setStateAndFadeOn( byte stateNext )
	{
		// Recorded first because stateFade reads Game.stateNext when the fade-out ends, to know
		// which screen to build.
		Game.stateNext = stateNext;

		// 设置渐隐参数
		int type = Util.getRandomInt( 5 ) + 1;
		
		// Results 3 and 4 are folded onto 1 and 2, so neither value reaches fadeOpen from here. A
		// draw of 4, for example, becomes 2 and picks FADE_TYPE_2.
		if(type == 3)
		{
			type = 1;
		}
		if(type == 4)
		{
			type = 2;
		}
		
		// Starts a fade-out (isIn false). The state switch waits until stateFade sees it complete.
		fadeOpen( type, false );
	}

	/**
	 * 设置场景并更新资源（立即\渐隐 切换场景 ）
	 * 
	 * @param stateNext
	 */
	public void setStateAndUpdateRes( byte stateNext )
	{
		// Steps run in a fixed order: handling for the state being left, its release, handling for
		// the state being entered, its creation, and only then game.setState. Game.state therefore
		// still names the old screen throughout.
		boolean isRelease = true;
		boolean isCreate = true;
		
		// --------------------------------------------------------------------
		// 上一场景特殊资源
		switch( Game.state )
		{

			// STANDARD to MENU keeps the level's resources, so the menu can return to the same
			// board.
			case Game.STATE_STANDARD:
				if( stateNext == Game.STATE_MENU )
				{
					isRelease = false;
				}
				break;
			// Help and about text are created on entry below, so they are released here on the way
			// out.
			case Game.STATE_HELP:
				game.releaseText();
				break;
			case Game.STATE_ABOUT:
				game.releaseText();
				break;
			default:
				break;
		}

		// --------------------------------------------------------------------
		// 释放上一场景资源
		if( isRelease )
		{
			releaseStateRes( Game.state );
		}

		// --------------------------------------------------------------------
		// 下一场景特殊资源
		switch( stateNext )
		{
			// MENU back to STANDARD skips createStateRes, which would otherwise run initLevel and
			// build a new board.
			case Game.STATE_STANDARD:
				if( Game.state == Game.STATE_MENU )
				{
					isCreate = false;
				}
				// With the tutorial on, its text is rebuilt and the page saved when HELP was
				// opened is restored. tempTeachIndex is 0 until a trip to HELP sets it.
				if( showTeach )
				{
					game.createText( Game.TEXT_TYPE_TEACH );
					game.textPageIndex = tempTeachIndex;
				}
				break;
			case Game.STATE_HELP:
				// Saving the tutorial page before freeing the tutorial text lets the STANDARD case
				// restore it after HELP closes.
				if( showTeach )
				{
					tempTeachIndex = game.textPageIndex;
					game.releaseText();
				}
				game.createText( Game.TEXT_TYPE_HELP );
				break;
			case Game.STATE_ABOUT:
				game.createText( Game.TEXT_TYPE_ABOUT );
				break;
			case Game.STATE_PAY_INFO:
				game.isSend = false;
				game.createText( Game.TEXT_TYPE_PAYINFO );
				break;
			default:
				break;
		}

		// --------------------------------------------------------------------
		// 创建下一场景资源
		if( isCreate )
		{
			createStateRes( stateNext );
		}

		// 更新为新场景
		game.setState( stateNext );
	}
	
	
	/**
	 * 创建场景资源（仅新增资源）
	 * 
	 * @param stateNext
	 */
	public void createStateRes( byte stateNext )
	{
		// Requests a collection before loading, so bitmaps dropped by releaseStateRes can be
		// reclaimed first.
		System.gc();
		switch( stateNext )
		{
			case Game.STATE_LOGO:
				imgLogoS = Util.loadImage( "logo/logo_s" );
				imgLogoC = Util.loadImage( "logo/logo_c" );
				break;
			case Game.STATE_CG:
				// If loading the animation throws, the error is only printed, and the player below
				// is built from whatever animationData then holds.
				try
				{
					animationData = MSpriteLoader.loadMSprite( "cg1/cg1.anu", false, ResourceLoader.getInstance() );
				}
				catch( Exception e )
				{
					System.out.println( "load anu error!" );
				}
				animationPlayer = new MSimpleAnimationPlayer( animationData, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1 );
				animationPlayer.setLoopOffset( 0 );
				animationPlayer.setAnimation( 0 );
				// Music channel 1 is created looping and started only when music is enabled. The
				// cover case does the same, and keyCover releases the channel when play starts.
				if( game.mo.isMusicOn )
				{
					game.mo.voiceCreate( (byte) 1, (byte) 1, R.raw.music_title, true );
					game.mo.voiceStart( (byte) 1 );
				}
				break;
			case Game.STATE_COVER:
				imgCoverBoard = Util.loadImage( "image/cover_board" );
				imgCoverMenuText = Util.loadImage( "image/covertext" );
				imgCoverBack = Util.loadImage( "image/coverback" );
				
				imgCrane = Util.loadImage( "image/crane" );
				craneSpx = new SpriteX( new SpriteData( "sprite/ani_crane.sprite", imgCrane ) );
				craneSpx.setPosition( 85, 125 );
				
				coverBoardSpx = new SpriteX( new SpriteData( "sprite/ani_coverboard.sprite", imgCoverBoard ) );
				if( game.mo.isMusicOn)
				{
					game.mo.voiceCreate( (byte) 1, (byte) 1, R.raw.music_title, true );
					game.mo.voiceStart( (byte) 1 );
				}
				// Entering the cover resets the level counter, so the next game starts at level 0,
				// which is drawn as 1 outside the tutorial.
				game.levelNumber = 0;
				break;
			case Game.STATE_STANDARD:
				// 教学资源
				if( showTeach )
				{
					// Tutorial setup: brush and text page go back to the first cell and page,
					// scroll and step counters are zeroed, and the start overlay is shown.
					game.brushIndex = 0;
					game.textPageIndex = 0;
					// text
					yExcursion = 0;
					teachCount = 0;
					teachIndex = 0;
					showTeachEnd = false;
					showStartTeach = true;
					showTeachButton = false;
					showStartTeach = true;
					
					// imgMusicBack is shared with the MENU screen, which loads a different image
					// into it. The null check keeps whichever was loaded first until
					// releaseStateRes clears it on leaving MENU.
					if( imgMusicBack == null )
					{
						imgMusicBack = Util.loadImage( "teach/teach" );
					}

					imgFiveKey = Util.loadImage( "teach/5key" );				
					imgTeachBackboard = Util.loadImage( "teach/teach_backboard" );
					imgTeachAnyKey = Util.loadImage( "teach/teach_anykey" );
					imgTeachEnd = Util.loadImage( "teach/teachend" );
					imgArrow = Util.loadImage( "teach/arrow" );
					imgOk = Util.loadImage( "teach/ok" );
					imgTeachTip = Util.loadImage( "teach/teachtip" );
					arrowSpx = new SpriteX( new SpriteData( "teach/ani_arrow.sprite", imgArrow ) );
					arrowSpx.setAction( 1 );
					okSpx = new SpriteX( new SpriteData( "teach/ani_ok.sprite", imgOk ) );
					fiveKeySpx = new SpriteX( new SpriteData( "teach/ani_5key.sprite", imgFiveKey ) );
				}
				
				// Each null check guards a group of images loaded together, so re-entering
				// STANDARD after MENU or a level restart does not reload them. No case in
				// releaseStateRes nulls these groups.
				if( imgTools == null )
				{
					imgTools = Util.loadImage( "image/tools" );
					toolsSpx = new SpriteX( new SpriteData( "sprite/ani_tools.sprite", imgTools ) );
				}
				if( imgLeaf == null )
				{
					imgLeaf = Util.loadImage( "image/leaf" );
					imgFish = Util.loadImage( "image/fish" );
					fishSpd = new SpriteData( "sprite/ani_fish.sprite", imgFish );
					// Seven fish sprites share one SpriteData and differ only by action: sprite i
					// plays action i.
					fishSpx = new SpriteX[7];
					for( int i = 0; i < 7; i++ )
					{
						fishSpx[i] = new SpriteX( fishSpd );
						fishSpx[i].setAction( i );
					}
					imgDownUI = Util.loadImage( "image/downUI" );
					imgCornerText = Util.loadImage( "image/cornertext" );
				}
				if( imgFail == null )
				{
					imgFail = Util.loadImage( "image/fail" );
					imgAll = Util.loadImage( "image/all" );
					imgConKill = Util.loadImage( "image/conkill" );
					imgBackBoard = Util.loadImage( "image/backboard" );
					imgBrush = Util.loadImage( "image/brush" );
					imgInk = Util.loadImage( "image/ink" );
					imgTextInk = Util.loadImage( "image/textink" );
					imgTextNumber = Util.loadImage( "image/textnumber" );
					imgSmallNumber = Util.loadImage( "image/smallnumber" );
					imgTextLevel = Util.loadImage( "image/textlevel" );
					imgLevelEnd = Util.loadImage( "image/levelend" );
					// The large and small ink definitions both draw from imgInk, with separate
					// sprite files.
					inkSpd = new SpriteData( "sprite/ani_ink.sprite", imgInk );
					smallInkSpd = new SpriteData( "sprite/ani_smallink.sprite", imgInk );
					brushSpx = new SpriteX( new SpriteData( "sprite/ani_brush.sprite", imgBrush ) );
					levelEndSpx = new SpriteX( new SpriteData( "sprite/ani_levelend.sprite", imgLevelEnd ) );
					textInkSpx = new SpriteX( new SpriteData( "sprite/ani_textink.sprite", imgTextInk ) );
					imgFlash = Util.loadImage( "image/flash" );
					flashSpx = new SpriteX( new SpriteData( "sprite/ani_flash.sprite", imgFlash ) );
				}

				// Sound channel 2 is created on each entry without looping, unlike the looping
				// title music on channel 1.
				game.mo.voiceCreate( (byte) 2, (byte) 1, R.raw.sound_game, false );
				// levelEndSpx exists here because it is built in the imgFail group above. Action 0
				// readies the level-end animation before the new level starts.
				levelEndSpx.setAction( 0 );
				// Totals and overlay flags are reset before game.initLevel fills the new board.
				game.levelTotalInkNumber = 0;
				
				showAllKill = false;
				showConKill = false;
				showBrush = false;
				// 新建随机关卡墨水
				game.initLevel();
				break;
			case Game.STATE_MENU:
				imgReturnCoverTip = Util.loadImage( "image/returncovertip" );
				if( imgMusicBack == null )
				{
					imgMusicBack = Util.loadImage( "image/musicback" );
				}
				if( imgArrow == null )
				{
					imgArrow = Util.loadImage( "teach/arrow" );
				}
				break;
			// OPTIONS and SCORE need only the shared background images.
			case Game.STATE_OPTIONS:
			case Game.STATE_SCORE:
				if( imgLeaf == null )
				{
					imgLeaf = Util.loadImage( "image/leaf" );
					imgFish = Util.loadImage( "image/fish" );
					fishSpd = new SpriteData( "sprite/ani_fish.sprite", imgFish );
					fishSpx = new SpriteX[7];
					for( int i = 0; i < 7; i++ )
					{
						fishSpx[i] = new SpriteX( fishSpd );
						fishSpx[i].setAction( i );
					}
					imgDownUI = Util.loadImage( "image/downUI" );
					imgCornerText = Util.loadImage( "image/cornertext" );
				}
				break;
			// LOADING has no break, so it also runs the HELP and ABOUT steps below: arrow image, a
			// new TextView and the background group.
			case Game.STATE_LOADING:
				imgLoading = Util.loadImage( "image/loading" );
				imgLoadingBack = Util.loadImage( "image/loadingback" );
				imgSunMoonFish = Util.loadImage( "image/sunmoonfish" );
				sunMoonFishSpx = new SpriteX( new SpriteData( "sprite/ani_sunmoonfish.sprite", imgSunMoonFish ) );
				imgLoadingText = Util.loadImage( "image/loadingtext" );
				loadingTextSpx = new SpriteX( new SpriteData( "sprite/ani_loadingtext.sprite", imgLoadingText ) );
			case Game.STATE_HELP:
			case Game.STATE_ABOUT:
				if( imgArrow == null )
				{
					imgArrow = Util.loadImage( "teach/arrow" );
				}
				tv = new TextView( _Project.mContext );
				if( imgLeaf == null )
				{
					imgLeaf = Util.loadImage( "image/leaf" );
					imgFish = Util.loadImage( "image/fish" );
					fishSpd = new SpriteData( "sprite/ani_fish.sprite", imgFish );
					fishSpx = new SpriteX[7];
					for( int i = 0; i < 7; i++ )
					{
						fishSpx[i] = new SpriteX( fishSpd );
						fishSpx[i].setAction( i );
					}
					imgDownUI = Util.loadImage( "image/downUI" );
					imgCornerText = Util.loadImage( "image/cornertext" );
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 释放场景资源（仅释放资源）
	 * 
	 * @param state
	 */
	public void releaseStateRes( byte state )
	{
		switch( state )
		{
			case Game.STATE_LOGO:
				imgLogoS = null;
				imgLogoC = null;
				
				break;
			case Game.STATE_CG:
				// Dropping both references lets the animation's frames be reclaimed by the
				// System.gc below.
				animationPlayer = null;
				animationData = null;
				break;
			case Game.STATE_COVER:
				coverBoardSpx = null;
				craneSpx = null;
				imgCoverBoard = null;
				imgCoverMenuText = null;
				imgCoverBack = null;
				imgCrane = null;
				imgCoverBoard = null;
				break;
			// Leaving STANDARD frees the level ink and hides the end overlays but keeps the
			// bitmaps, so the next entry skips reloading them.
			case Game.STATE_STANDARD:
				game.releaseLevelInk();
				
				showLevelEnd = false;
				showFail = false;
				break;
			case Game.STATE_MENU:
				showReturnTip = false;
				imgReturnCoverTip = null;
				// Clearing imgMusicBack here lets a tutorial that starts afterwards load its own
				// image into the field.
				imgMusicBack = null;
				break;
			case Game.STATE_HELP:
			case Game.STATE_ABOUT:
				tv = null;
				break;
			case Game.STATE_LOADING:
				imgLoading = null;
				imgLoadingBack = null;
				sunMoonFishSpx = null;
				imgSunMoonFish = null;
				loadingTextSpx = null;
				imgLoadingText = null;
				// Resets the loading-finished flag, so the next LOADING visit shows the progress
				// sprite again.
				showLoadingFinal = false;
				break;
			default:
				break;
		}
		// Requests a collection after every release, once the references above are gone.
		System.gc();
	}

	/**
	 * Neither dialog hook holds resources; both just request a collection.
	 */
	public void createDialogRes()
	{
		System.gc();
	}

	public void releaseDialogRes()
	{
		System.gc();
	}

	/**
	 * Swaps in the second cutscene. logicCg calls it once the first animation has played, then
	 * resets game.count and sets CGend, which drawCg waits on.
	 */
	public void createCGRes()
	{
		try
		{
			animationData = MSpriteLoader.loadMSprite( "cg2/cg2.anu", false, ResourceLoader.getInstance() );
		}
		catch( Exception e )
		{
			System.out.println( "load anu error!" );
		}
		animationPlayer = new MSimpleAnimationPlayer( animationData, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1 );
		animationPlayer.setLoopOffset( 0 );
		animationPlayer.setAnimation( 0 );
	}

	// ---------------------------------LOGO
	private Bitmap			imgLogoS;

	private Bitmap			imgLogoC;
	
	// ------------------------------------封面
	private Bitmap			imgCrane;

	/**
	 * logicCover alternates it between actions 0 and 1 at the end of each, and drawCover paints it
	 * at the position set on creation.
	 */
	private SpriteX			craneSpx;
	
	private Bitmap			imgCoverBoard;

	private SpriteX			coverBoardSpx;

	private Bitmap			imgCoverMenuText;

	private Bitmap			imgCoverBack;

	// ------------------------------------标准模式
	private Bitmap			imgFail;
	
	private Bitmap			imgAll;
	
	private Bitmap			imgConKill;

	private Bitmap			imgLeaf;

	private Bitmap			imgFish;

	/**
	 * Shared by all seven fishSpx entries.
	 */
	public SpriteData		fishSpd;

	/**
	 * Indexed 0 to 6 by paintBackGround, which picks a different subset per level band.
	 */
	private SpriteX			fishSpx[];

	private Bitmap			imgDownUI;

	private Bitmap			imgCornerText;

	private Bitmap			imgTools;

	public SpriteX			toolsSpx;

	private Bitmap			imgInk;

	public SpriteData		inkSpd;

	public SpriteData		smallInkSpd;

	private Bitmap			imgBackBoard;

	private Bitmap			imgBrush;

	public SpriteX			brushSpx;

	private Bitmap			imgSmallNumber;

	private Bitmap			imgTextNumber;

	private Bitmap			imgTextInk;

	public SpriteX			textInkSpx;

	private Bitmap			imgTextLevel;

	private Bitmap			imgLevelEnd;

	/**
	 * Actions 0 and 2 play to their last frame and wait for a key; keyStandard then switches 0 to
	 * 1 or 2 to 3. logicStandard starts the next level when 1 or 3 reaches its last frame. Action
	 * 2 is chosen when levelInkNumber equals levelTotalInkNumber and credits two inks instead of
	 * one.
	 */
	public SpriteX			levelEndSpx;

	/**
	 * Checked first by paintUpdate, inputUpdate and stateUpdate; keyPause clears it and restarts
	 * audio.
	 */
	public boolean			isPause;

	/**
	 * A pause inside STANDARD: logicStandard only advances pauseCount, and keyStandard waits for a
	 * confirm key.
	 */
	private boolean			showPause;

	/**
	 * Set by a confirm in keyStandard or by logicTeach. logicStandard then spends three ticks on
	 * the brush stroke and charges one ink.
	 */
	private boolean			showBrushEffect;

	public boolean			showLevelEnd;

	public boolean			showFail;
	
	/**
	 * Set by logicStandard once all 36 cells are revealed. drawStandard clears it while an end
	 * overlay is up and uses it to gate tutorial drawing.
	 */
	public boolean			showBrush;
	
	/**
	 * Combo overlays; logicStandard hides both once conKillCount runs past 10 ticks.
	 */
	public boolean			showAllKill;
	
	public boolean			showConKill;
	
	private Bitmap			imgFlash;

	public SpriteX			flashSpx;
	
	private Bitmap			imgTeachBackboard;

	private Bitmap			imgTeachEnd;
	
	private Bitmap			imgTeachAnyKey;

	private Bitmap			imgTeachTip;

	/**
	 * Tick counter within a tutorial step: 10 ticks before the step's button appears, 20 before
	 * the step acts.
	 */
	public int				teachCount;
	
	/**
	 * Tutorial step, 0 to 8, used by logicTeach and by drawStandard to place the cursor. Step 8
	 * moves it to 9, where neither does anything.
	 */
	public int				teachIndex;
	
	/**
	 * Starts true, so step 0 opens with its text panel. logicTeach sets it back to true when
	 * entering most steps.
	 */
	public boolean			showTeachText = true;
	
	private Bitmap			imgArrow;
	
	public SpriteX			arrowSpx;
	
	private Bitmap			imgOk;
	
	public SpriteX			okSpx;
		
	public int				xExcursion;
	
	/**
	 * Vertical scroll of the current text page in pixels. paintText subtracts it from each line's
	 * y, and page changes reset it to 0.
	 */
	public int				yExcursion;
	
	private Bitmap			imgFiveKey;
	
	public SpriteX			fiveKeySpx;

	/**
	 * While true, logicTeach does nothing, so the tutorial waits until it is cleared; drawStandard
	 * shows the five-key sprite meanwhile.
	 */
	public boolean			showTeachButton;

	private Bitmap			imgMusicBack;

	private Bitmap			imgReturnCoverTip;

	//加载
	private Bitmap			imgLoadingBack;
	
	private Bitmap			imgLoading;

	private Bitmap			imgSunMoonFish;

	private SpriteX			sunMoonFishSpx;
	
	private Bitmap			imgLoadingText;

	private SpriteX			loadingTextSpx;
	
	/**
	 * Set when loading ends; hides the progress image and sprite for the remaining frames before
	 * the fade.
	 */
	public boolean			showLoadingFinal;
	
	//
	private Bitmap			imgSecondMenuBoard;
	
	/**
	 * These panel images are loaded lazily in paintSecondMenuBack and kept afterwards, since
	 * releaseStateRes does not touch them.
	 */
	private Bitmap			imgBlackBack;
	
	private Bitmap			imgSecondMenuSmallBoard;
	
	//辅助变量
	private int				tempTeachIndex;
	
	
	// ---------------------------------动画播放
	MSpriteData				animationData		= null;

	MSimpleAnimationPlayer	animationPlayer;

	/**
	 * Becomes 1 once the second cutscene is loaded; drawCg leaves the cutscene only when it is 1.
	 */
	private int				cgIndex;

	/**
	 * Guards createCGRes, so logicCg loads the second animation once. drawCg clears it when it
	 * starts the fade to the cover.
	 */
	private boolean			CGend;

	private void clearScreen()
	{
		Render.drawFill( gGame, 0, 0, MyCanvas.WIDTH_GAME, MyCanvas.HEIGHT_GAME, 0xFF000000 );
	}

	// ---------------------------------绘制底部按钮
	private void paintSoftKeyText()
	{
		// The bottom bar image is drawn at x 0, y HEIGHT_GAME for most screens. The pay info
		// screen gets two outlined labels instead: confirm at the left edge, back at the right.
		switch( Game.state )
		{
			case Game.STATE_STANDARD:
				Render.drawImage( gGame, imgDownUI, 0, MyCanvas.HEIGHT_GAME, 36 );
				break;
			case Game.STATE_MENU:
				Render.drawImage( gGame, imgDownUI, 0, MyCanvas.HEIGHT_GAME, 36 );
				break;
			case Game.STATE_HELP:
			case Game.STATE_ABOUT:
				Render.drawImage( gGame, imgDownUI, 0, MyCanvas.HEIGHT_GAME, 36 );
				break;
			case Game.STATE_PAY_INFO:
				Render.drawStringEffectStroke( gGame, "确定", 2, MyCanvas.HEIGHT_GAME - 14, 0xFFFFFFFF, 0xFF000000, 20 );
				Render.drawStringEffectStroke( gGame, "返回", MyCanvas.WIDTH_GAME - 2, MyCanvas.HEIGHT_GAME - 14, 0xFFFFFFFF, 0xFF000000, 24 );
				break;
			case Game.STATE_SCORE:
				Render.drawImage( gGame, imgDownUI, 0, MyCanvas.HEIGHT_GAME, 36 );
				break;
			default:
				break;
		}
	}

	private void paintText( int type )
	{
		// Returns when no text exists or the current page is null, so callers may invoke it before
		// text is built.
		if( game.strText == null || game.strText[game.textPageIndex] == null )
		{
			return;
		}
		for( int i = 0; i < game.strText[game.textPageIndex].length; i++ )
		{
			int yTemp = game.textDrawY + i * MyCanvas.FONT_HEIGHT - yExcursion;
			// The upper bound subtracts one line height, so a partly visible line at the bottom is
			// skipped instead of drawn over the edge.
			if( yTemp >= game.textDrawAreaY && yTemp <= game.textDrawAreaY + game.textDrawAreaH - MyCanvas.FONT_HEIGHT )
			{
				// Tutorial text is drawn black on its panel; other pages are drawn white and skip
				// null lines.
				if( showTeach )
				{
					Render.drawString( gGame, game.strText[game.textPageIndex][i], game.textDrawX, yTemp, 0xFF000000, 0 );
				}
				else
				{
					if( game.strText[game.textPageIndex][i] != null)
					{
						Render.drawString( gGame, game.strText[game.textPageIndex][i], game.textDrawX, yTemp, 0xFFFFFFFF, 0 );
					}
				}
			}
		}
	}
	/**
	 * Lazily loads the three panel images on first use, then draws a tiled backdrop and the title
	 * board shared by the menu, options, help, about and score screens.
	 */
	private void paintSecondMenuBack()
	{
		if( imgSecondMenuBoard == null)
		{
			imgSecondMenuBoard = Util.loadImage( "image/secondmenu_board" );
		}
		if( imgBlackBack == null )
		{
			imgBlackBack = Util.loadImage( "image/blackback" );
		}
		if( imgSecondMenuSmallBoard == null)
		{
			imgSecondMenuSmallBoard = Util.loadImage( "image/secondmenu_smallboard" );
		}
		// Sixteen tiles form a 4 × 4 grid, 54 px apart from (11, 53). Tile i sits at column i % 4
		// and row i / 4, so tile 6 lands at (119, 107).
		for( int i = 0; i < 16; i++ )
		{
			Render.drawImage( gGame, imgBlackBack, i % 4 * 54 + 11, i / 4 * 54 + 53, 20 );
		}
		// The small board, then four copies of the board image (plain, mirrored,
		// mirrored-and-rotated and rotated), are anchored at x = WIDTH_GAME / 2, at y 30 and one
		// board height lower.
		Render.drawImage( gGame, imgSecondMenuSmallBoard, MyCanvas.WIDTH_GAME >> 1, 20 + 10, 33 );
		Render.drawImage( gGame, imgSecondMenuBoard, MyCanvas.WIDTH_GAME >> 1, 20 + 10, 24 );
		Render.drawImageTransform( gGame, imgSecondMenuBoard, MyCanvas.WIDTH_GAME >> 1, 20 + 10, Render.TRANSFORM_MIRROR, 20 );
		Render.drawImageTransform( gGame, imgSecondMenuBoard, MyCanvas.WIDTH_GAME >> 1, 20 + 10 + imgSecondMenuBoard.getHeight(), Render.TRANSFORM_MIRROR_ROT180, 24 );
		Render.drawImageTransform( gGame, imgSecondMenuBoard, MyCanvas.WIDTH_GAME >> 1, 20 + 10 + imgSecondMenuBoard.getHeight(),
			Render.TRANSFORM_ROT180, 20 );
	}
	
	private void paintFade()
	{
		// Draws only while a fade is on. Each type receives only the unit and step sizes that
		// fadeOpen set for it.
		if( isFadeOn )
		{
			switch( fadeType )
			{
				case FADE_TYPE_1:
					drawEffectFade1( gGame, fadeUnitH, fadeStepH, fadeColor, countFade, isFadeIn );
					break;
				case FADE_TYPE_2:
					drawEffectFade2( gGame, fadeUnitW, fadeStepW, fadeColor, countFade, isFadeIn );
					break;
				case FADE_TYPE_5:
					drawEffectFade5( gGame, fadeUnitW, fadeStepW, fadeUnitH, fadeStepH, fadeColor, countFade, isFadeIn );
					break;
				case FADE_TYPE_4:
					drawEffectFade4( gGame, fadeUnitW, fadeStepW, fadeColor, countFade, isFadeIn );
					break;
				case FADE_TYPE_3:
					drawEffectFade3( gGame, fadeUnitH, fadeStepH, fadeColor, countFade, isFadeIn );
					break;
				case FADE_TYPE_6:
					drawEffectFade6( gGame, fadeColor, countFade, isFadeIn );
					break;
			}
		}
	}

	private int	pauseCount;

	private void drawPause()
	{
		// Covers the whole screen; paintUpdate draws nothing else while paused, fade included.
		Render.drawFill( gGame, 0, 0, MyCanvas.WIDTH_GAME, MyCanvas.HEIGHT_GAME, 0xFF000000 );
		Render.drawStringEffectDouble(
			gGame,
			"点击屏幕继续游戏",
			MyCanvas.WIDTH_GAME >> 1,
			154,
			0,
			0,
			0xFFF1F33A,
			0xFF833828, 17 );
	}

	private void drawLogo()
	{
		// Only index 0 draws anything. A frame painted while index is 1, before logicLogo switches
		// to the cutscene, shows only the black clear.
		switch( game.index )
		{
			case 0:
				Render.drawImage( gGame, imgLogoC, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1, 3 );
				break;
		}
	}

	private void drawCg()
	{
		// game.count counts played frames in logicCg; drawing stops once it passes the frame
		// count.
		if( animationPlayer != null && game.count <= animationPlayer.getFrameCount() )
		{
			animationPlayer.drawFrame( gGame );
		}
		// Runs only after the second cutscene, since cgIndex and CGend are set together by
		// logicCg. game.CGcount cycles 0 to 8, and the fade to the cover starts on any value but
		// 1: from 0 it first becomes 1, and the fade starts on the next frame.
		if( CGend && cgIndex == 1 && game.count >= animationPlayer.getFrameCount() )
		{
			if( game.CGcount < 8 )
				game.CGcount++;
			else
				game.CGcount = 0;
			if( game.CGcount != 1 )
			{
				setStateAndFadeOn( Game.STATE_COVER );
				// Clearing CGend stops this block from starting the fade again on later frames.
				CGend = false;
			}
		}
	}

	private void drawCover()
	{
		if( imgCoverBack != null )
		{
			Render.drawImage( gGame, imgCoverBack, 0, 0, 0 );
		}
		if(craneSpx != null)
		{
			craneSpx.paint( gGame );
		}
		if(coverBoardSpx != null)
		{
			coverBoardSpx.paint( gGame, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME - 30 );
		}
		
		if(imgCoverMenuText != null)
		{
			// imgCoverMenuText is a strip of seven equal rows chosen by game.index. Index 1 is
			// bumped to 2 before drawing, so row 1 is not shown. With a 210 px tall strip, each
			// row is 30 px and index 3 reads from y 90.
			if(game.index == 1)
			{
				game.index = 2;
			}
			Render.drawImageClip( gGame, imgCoverMenuText, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME - 30, 0, game.index * imgCoverMenuText.getHeight() / 7, imgCoverMenuText.getWidth(), imgCoverMenuText.getHeight()/7, 3 );
		}
		// The exit and network tips are full-screen overlays drawn after the menu; if both flags
		// were set, the network tip would lie on top.
		if(showExitTip)
		{
			Render.drawFill( gGame, 0, 0, MyCanvas.WIDTH_GAME, MyCanvas.HEIGHT_GAME, 0xFF000000 );
			Render.drawString( gGame, "是否退出游戏?", MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1, 0xFFFFFFFF, 33 );
			Render.drawString( gGame, "确定", 5, MyCanvas.HEIGHT_GAME - 5, 0xFFFFFFFF, 36 );
			Render.drawString( gGame, "返回", MyCanvas.WIDTH_GAME - 5, MyCanvas.HEIGHT_GAME - 5, 0xFFFFFFFF, 40 );
		}
		if(showWapTip)
		{
			Render.drawFill( gGame, 0, 0, MyCanvas.WIDTH_GAME, MyCanvas.HEIGHT_GAME, 0xFF000000 );
			Render.drawString( gGame, "是否访问网络并退出游戏?", MyCanvas.WIDTH_GAME >> 1, (MyCanvas.HEIGHT_GAME >> 1) - 1, 0xFFFFFFFF, 33 );
			Render.drawString( gGame, "确定", 5, MyCanvas.HEIGHT_GAME - 5, 0xFFFFFFFF, 36 );
			Render.drawString( gGame, "返回", MyCanvas.WIDTH_GAME - 5, MyCanvas.HEIGHT_GAME - 5, 0xFFFFFFFF, 40 );
		}
	}

	private void drawStandard()
	{
		paintBackGround();
		
		// The board bitmap is drawn four times at the screen centre, once plain and three times
		// transformed, with a different anchor each time.
		Render.drawImage( gGame, imgBackBoard, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1, 40 );
		Render.drawImageTransform( gGame, imgBackBoard, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1, Render.TRANSFORM_MIRROR, 36 );
		Render.drawImageTransform( gGame, imgBackBoard, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1, Render.TRANSFORM_MIRROR_ROT180, 24 );
		Render.drawImageTransform( gGame, imgBackBoard, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1, Render.TRANSFORM_MIRROR_ROT270, 20 );

		// Small inks are grouped four per cell. A cell's group is drawn only while
		// game.showSmallInk marks it, and entries nulled by logicStandard after leaving the board
		// are skipped.
		for( int i = 0; i < game.showSmallInk.length; i++ )
		{
			if( game.showSmallInk[i] )
			{
				for( int j = 0; j < 4; j++ )
				{
					if( game.smallInkArray[i][j] != null )
					{
						game.smallInkArray[i][j].paint( gGame );
					}
				}
			}
		}
		// Cells are revealed one at a time once the start overlay is down. A negative showInkCount
		// is a delay counting up to 0; after that, one cell is revealed per frame, and the index
		// stops at 35, the last of the 36 cells.
		if( !showStartTeach )
		{
			if( game.showInkCount < 0 )
			{
				game.showInkCount++;
			}
			else if( !game.showInk[game.showInkIndex] )
			{
				game.showInk[game.showInkIndex] = true;
				game.showInkCount = 0;
				if( game.showInkIndex < 35 )
				{
					game.showInkIndex++;
				}
			}
		}
		if( game.inkArray != null )
		{
			for( int i = 0; i < game.inkArray.length; i++ )
			{
				if( game.inkArray[i] != null && game.showInk[i])
				{
					game.inkArray[i].paint( gGame );
				}
			}
		}
		
		// HUD: ink count under the ink label, score after the number label at x 150, and level
		// number at the bottom right. The digit width passed is one tenth of imgSmallNumber's
		// width.
		textInkSpx.paint( gGame, 5, 5 );
		Render.drawImageNumber(
			gGame,
			imgSmallNumber,
			game.inkNumber,
			(imgTextInk.getWidth() >> 1) + 10,
			imgTextInk.getHeight() + 5,
			imgSmallNumber.getWidth() / 10,
			imgSmallNumber.getHeight(),
			1,
			false,
			36 );
		Render.drawImage( gGame, imgTextNumber, 150, 5, 20 );
		Render.drawImageNumber(
			gGame,
			imgSmallNumber,
			game.inkScore,
			imgTextNumber.getWidth() + 150 + 3,
			imgTextNumber.getHeight() + 5,
			imgSmallNumber.getWidth() / 10,
			imgSmallNumber.getHeight(),
			0,
			false,
			36 );
		Render.drawImage( gGame, imgTextLevel, MyCanvas.WIDTH_GAME - 60, MyCanvas.HEIGHT_GAME - imgDownUI.getHeight() + 5, 36 );
		// The tutorial shows levelNumber unchanged; normal play adds 1, so level 0 reads as 1.
		if( showTeach )
		{
			Render.drawImageNumber(
				gGame,
				imgSmallNumber,
				game.levelNumber,
				MyCanvas.WIDTH_GAME - 60 + imgTextLevel.getWidth() + 3,
				MyCanvas.HEIGHT_GAME - imgDownUI.getHeight() + 5,
				imgSmallNumber.getWidth() / 10,
				imgSmallNumber.getHeight(),
				1,
				false,
				36 );
		}
		else
		{
			Render.drawImageNumber(
				gGame,
				imgSmallNumber,
				game.levelNumber+1,
				MyCanvas.WIDTH_GAME - 60 + imgTextLevel.getWidth() + 3,
				MyCanvas.HEIGHT_GAME - imgDownUI.getHeight() + 5,
				imgSmallNumber.getWidth() / 10,
				imgSmallNumber.getHeight(),
				1,
				false,
				36 );
		}
		if(showAllKill)
		{
			// During the all-kill display, the image shifts 5 px right and up on even conKillCount
			// values below 5 (0, 2, 4) and sits centred otherwise, while logicStandard counts to
			// 10.
			if( (game.conKillCount %2 == 0 && game.conKillCount < 5) )
			{
				Render.drawImage( gGame, imgAll, (MyCanvas.WIDTH_GAME >> 1)+5, (MyCanvas.HEIGHT_GAME >> 1)-5, 3  );
			}
			else
			{
				Render.drawImage( gGame, imgAll, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1, 3  );
			}
			flashSpx.paint( gGame, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1 );
			flashSpx.getSequence();
			flashSpx.getSequenceFrameNumber();
		}
		else if(showConKill)
		{
			// The combo image has two halves. The lower half is drawn centred at 10 to 19 inks, or
			// 25 px right at 20 or more. A 45 px wide piece of the upper half is drawn 60 px left
			// of centre: from x 0 at 20 to 29, from x 45 at 30 and up. At 25 inks, for example,
			// the lower half sits 25 px right and the piece from x 0 sits at the left.
			if( game.levelInkNumber >= 20 )
			{
				Render.drawImageClip( gGame, imgConKill, (MyCanvas.WIDTH_GAME >> 1)+25, MyCanvas.HEIGHT_GAME >> 1, 0, imgConKill.getHeight()>>1, imgConKill.getWidth(), imgConKill.getHeight()>>1, 3 );
			}
			if( game.levelInkNumber >= 30 )
			{
				Render.drawImageClip( gGame, imgConKill, (MyCanvas.WIDTH_GAME >> 1)-60, MyCanvas.HEIGHT_GAME >> 1, 45, 0, 45, imgConKill.getHeight()>>1, 3 );
			}
			else if( game.levelInkNumber >= 20 )
			{
				Render.drawImageClip( gGame, imgConKill, (MyCanvas.WIDTH_GAME >> 1)-60, MyCanvas.HEIGHT_GAME >> 1, 0, 0, 45, imgConKill.getHeight()>>1, 3 );
			}
			else if( game.levelInkNumber >= 10 )
			{
				Render.drawImageClip( gGame, imgConKill, (MyCanvas.WIDTH_GAME >> 1), MyCanvas.HEIGHT_GAME >> 1, 0, imgConKill.getHeight()>>1, imgConKill.getWidth(), imgConKill.getHeight()>>1, 3 );
			}
			flashSpx.paint( gGame, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1 );
			flashSpx.getSequence();
			flashSpx.getSequenceFrameNumber();
		}
		toolsSpx.paint( gGame, 25, MyCanvas.HEIGHT_GAME - 10 );
		Render.drawImageNumber(
			gGame,
			imgSmallNumber,
			game.toolsNumber,
			25 + 35,
			MyCanvas.HEIGHT_GAME - 10 - 10,
			imgSmallNumber.getWidth() / 10,
			imgSmallNumber.getHeight(),
			1,
			false,
			36 );
		if(showLevelEnd)
		{
			showBrush = false;
			levelEndSpx.paint( gGame, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1 );
			// Extra ink is credited while the animation sits on its second-to-last frame: one for
			// action 0, two for action 2.
			if( levelEndSpx.getSequence() < levelEndSpx.getSequenceFrameNumber() - 1 )
			{
				if( levelEndSpx.getAction() == 0 )
				{
					if( levelEndSpx.getSequence() == levelEndSpx.getSequenceFrameNumber() - 2 )
					{
						game.inkNumber += 1;
					}
				}
				else if( levelEndSpx.getAction() == 2 )
				{
					if( levelEndSpx.getSequence() == levelEndSpx.getSequenceFrameNumber() - 2 )
					{
						game.inkNumber += 2;
					}
				}
			}
			// The prompt blinks, hidden on one frame in five. game.count advances here in the
			// paint path, so the blink follows the draw rate.
			if( showAnyKey && game.count % 5 != 1 )
			{
				Render.drawString(
					gGame,
					"点击屏幕继续",
					MyCanvas.WIDTH_GAME >> 1,
					MyCanvas.HEIGHT_GAME - 52,
					0xFF000000,
					17 );
			}
			game.count++;
		}
		else if(showFail)
		{
			showBrush = false;
			Render.drawImage( gGame, imgFail, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1, 3 );
			// The fail panel shows this run's score and scoreArray[0]; logicStandard calls doScore
			// before setting showFail.
			Render.drawString( gGame, "" + (game.inkScore), (MyCanvas.WIDTH_GAME >> 1) + 10, MyCanvas.HEIGHT_GAME >> 1, 0xFF000000, 20 ); 
			Render.drawString( gGame, "" + (game.scoreArray[0]), (MyCanvas.WIDTH_GAME >> 1) + 10, (MyCanvas.HEIGHT_GAME >> 1) + 40, 0xFF000000, 20 ); 
			if( showAnyKey && game.count % 5 != 1 )
			{
				Render.drawString(
					gGame,
					"点击屏幕继续",
					MyCanvas.WIDTH_GAME >> 1,
					(MyCanvas.HEIGHT_GAME >> 1 ) + 75,
					0xFF000000,
					17 );
			}
			game.count++;
		}
		
		if( showTeach && showBrush )
		{
			// 教学光标
			switch( teachIndex )
			{
				// Cursor positions per tutorial step: an arrow over the first cell, then one
				// INKDISTANCE down, the OK sprite for steps 2 to 5, two more arrows further down,
				// and a final OK 16 px right.
				case 0:
					arrowSpx.paint( gGame, 64, 68 );
					break;
				case 1:
					arrowSpx.paint( gGame, 64, 68 + Game.INKDISTANCE );
					break;
				case 2:
				case 3:
				case 4:
				case 5:
					okSpx.paint( gGame, 64, 68 + Game.INKDISTANCE );
					break;
				case 6:
					arrowSpx.paint( gGame, 64, 68 + Game.INKDISTANCE * 2 );
					break;
				case 7:
					arrowSpx.paint( gGame, 64 + Game.INKDISTANCE, 68 + Game.INKDISTANCE * 2 );
					break;
				case 8:
					okSpx.paint( gGame, 64 + 16, 68 + Game.INKDISTANCE * 2 );
					break;
			}
			
			// The end panel replaces the blinking tip; both share game.count for their timing.
			if( showTeachEnd )
			{
				Render.drawImage( gGame, imgTeachBackboard, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1, 10 );
				Render.drawImageTransform( gGame, imgTeachBackboard, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1, Render.TRANSFORM_MIRROR, 6 );
				Render.drawImage( gGame, imgTeachEnd, MyCanvas.WIDTH_GAME >> 1, (MyCanvas.HEIGHT_GAME >> 1) - 2, 33 );
				Render.drawImage( gGame, imgTeachAnyKey, MyCanvas.WIDTH_GAME >> 1, (MyCanvas.HEIGHT_GAME >> 1) + 2, 17 );
			}
			else
			{
				if( game.count % 5 != 1 )
				{
					Render.drawImage( gGame, imgTeachTip, 50, 20, 20 );
				}
				game.count++;
			}
			// The text panel and the button sprite are drawn after the cursor, so they cover it
			// when shown.
			if( showTeachText )
			{
				Render.drawImage( gGame, imgTeachBackboard, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1, 10 );
				Render.drawImageTransform( gGame, imgTeachBackboard, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME >> 1, Render.TRANSFORM_MIRROR, 6 );

				paintText( Game.TEXT_TYPE_TEACH );
			}

			if( showTeachButton)
			{
				fiveKeySpx.paint( gGame, MyCanvas.WIDTH_GAME >> 1, (MyCanvas.HEIGHT_GAME >> 1) + 40 );
			}
		}
		// The start overlay is drawn after every other tutorial item, so it lies over them.
		if(showStartTeach)
		{
			Render.drawImage( gGame, imgMusicBack, 0, 0, 20 );
		}
		if( showPause )
		{
			// Blinks on pauseCount, which logicStandard advances while showPause is set.
			if( pauseCount % 5 != 1 )
			{
				Render.drawString(
					gGame,
					"暂停中,点击屏幕继续",
					MyCanvas.WIDTH_GAME >> 1,
					MyCanvas.HEIGHT_GAME >> 1,
					0,
					33 );
			}
		}
	}
	
	// ---------------------------------绘制背景
	private void paintBackGround()
	{
		
		// Fills a flat backdrop, then picks a fish and leaf layout by level band: up to 10, 11 to
		// 20, and above 20. The leaf image is split into a 67 × 60 piece from its top-left and the
		// 98 px wide part below y 60.
		Render.drawFill( gGame, 0, 0, MyCanvas.WIDTH_GAME, MyCanvas.HEIGHT_GAME, 0xFFD3CFC8 );
		
		if( game.levelNumber <= 10 )
		{
			fishSpx[0].paint( gGame, 30, MyCanvas.HEIGHT_GAME - 40 );
			fishSpx[1].paint( gGame, MyCanvas.WIDTH_GAME - 40, MyCanvas.HEIGHT_GAME - 100 );
			fishSpx[3].paint( gGame, MyCanvas.WIDTH_GAME - 150, MyCanvas.HEIGHT_GAME - 245 );
			fishSpx[4].paint( gGame, MyCanvas.WIDTH_GAME - 105, MyCanvas.HEIGHT_GAME - 210 );
			fishSpx[5].paint( gGame, MyCanvas.WIDTH_GAME - 120, MyCanvas.HEIGHT_GAME - 200 );
			fishSpx[6].paint( gGame, MyCanvas.WIDTH_GAME - 120, MyCanvas.HEIGHT_GAME - 140 );
			//side1
			Render.drawImageClip(
				gGame,
				imgLeaf,
				0,
				50,
				0,
				0,
				67,
				60,
				20 );
			//side2
			Render.drawImageClip(
				gGame,
				imgLeaf,
				MyCanvas.WIDTH_GAME,
				100,
				0,
				60,
				98,
				imgLeaf.getHeight() - 60,
				24 );
		}
		else if( game.levelNumber <= 20 )
		{
			fishSpx[1].paint( gGame, MyCanvas.WIDTH_GAME - 40, MyCanvas.HEIGHT_GAME - 100 );
			fishSpx[2].paint( gGame, MyCanvas.WIDTH_GAME - 125, MyCanvas.HEIGHT_GAME - 175 );
			fishSpx[3].paint( gGame, MyCanvas.WIDTH_GAME - 140, MyCanvas.HEIGHT_GAME - 80 );
			fishSpx[4].paint( gGame, MyCanvas.WIDTH_GAME - 105, MyCanvas.HEIGHT_GAME - 210 );
			fishSpx[5].paint( gGame, MyCanvas.WIDTH_GAME - 120, MyCanvas.HEIGHT_GAME - 200 );
			fishSpx[6].paint( gGame, MyCanvas.WIDTH_GAME - 120, MyCanvas.HEIGHT_GAME - 140 );
			//side1
			Render.drawImageClip(
				gGame,
				imgLeaf,
				0,
				MyCanvas.HEIGHT_GAME - 110,
				0,
				0,
				67,
				60,
				20 );
			//side2
			Render.drawImageClip(
				gGame,
				imgLeaf,
				MyCanvas.WIDTH_GAME,
				100,
				0,
				60,
				98,
				imgLeaf.getHeight() - 60,
				24 );
		}
		else if( game.levelNumber > 20 )
		{
			fishSpx[3].paint( gGame, MyCanvas.WIDTH_GAME - 150, MyCanvas.HEIGHT_GAME - 245 );
			fishSpx[4].paint( gGame, MyCanvas.WIDTH_GAME - 105, MyCanvas.HEIGHT_GAME - 130 );
			fishSpx[5].paint( gGame, MyCanvas.WIDTH_GAME - 120, MyCanvas.HEIGHT_GAME - 200 );
			fishSpx[6].paint( gGame, MyCanvas.WIDTH_GAME - 120, MyCanvas.HEIGHT_GAME - 140 );
			//side1
			Render.drawImageClip(
				gGame,
				imgLeaf,
				0,
				50,
				0,
				0,
				67,
				60,
				20 );
			//side2
			Render.drawImageClip(
				gGame,
				imgLeaf,
				MyCanvas.WIDTH_GAME,
				MyCanvas.HEIGHT_GAME - 130,
				0,
				60,
				98,
				imgLeaf.getHeight() - 60,
				24 );
		}
	}

	// ---------------------------------绘制菜单
	private void drawMenu()
	{
		paintBackGround();
		paintSecondMenuBack();

		Render.drawStringEffectStroke( gGame, "游戏菜单", MyCanvas.WIDTH_GAME >> 1, 20 - 8, 0xFFFFFFFF, 0xFF000000, 17 );
		
		// Entries are 42 px apart and centred vertically. With three entries and HEIGHT_GAME 320,
		// h is 126 and y is 97, giving rows at 97, 139 and 181.
		int h = game.strMenu.length * 42;
		int x = MyCanvas.WIDTH_GAME >> 1;
		int y = (MyCanvas.HEIGHT_GAME - h) >> 1;

		for( int i = 0; i < game.strMenu.length; i++ )
		{
			int c1, c2;
			// The selected entry uses the highlight colour pair; the others use white with a black
			// stroke.
			if( game.index == i )
			{
				c1 = 0xFFF1F33A;
				c2 = 0xFF833828;
			}
			else
			{
				c1 = 0xFFFFFFFF;
				c2 = 0xFF000000;
			}
			Render.drawStringEffectStroke( gGame, game.strMenu[i], x, i * 42 + y, c1, c2, 17 );
		}
		if(showReturnTip)
		{
			Render.drawImage( gGame, imgMusicBack, 0, 0, 0 );
			Render.drawImage( gGame, imgReturnCoverTip, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME - 50, 33 );
		}
	}

	private void drawOptions()
	{
		paintBackGround();
		paintSecondMenuBack();
		Render.drawStringEffectStroke( gGame, "游戏设置", MyCanvas.WIDTH_GAME >> 1, 20 - 8, 0xFFFFFFFF, 0xFF000000, 17 );

		// strTemp holds a single on/off label for music, so the loop relies on strOptions having
		// one line.
		int h = game.strOptions.length * 17;
		int y = ((MyCanvas.HEIGHT_GAME - h) >> 1) + 5;

		String[] strTemp = new String[] { "关闭" };
		if( game.mo.isMusicOn )
		{
			strTemp[0] = "开启";
		}
		for( int i = 0; i < game.strOptions.length; i++ )
		{
			Render.drawStringEffectStroke( gGame, game.strOptions[i], 100, i * 17 + y, 0xFFFFFFFF, 0xFF000000, 24 );
			
			Render.drawStringEffectStroke( gGame, strTemp[i], 170, i * 17 + y, 0xFFF1F33A,
				0xFF833828, 24 );
		}
	}

	// ---------------------------------绘制帮助
	private void drawHelp()
	{
		paintBackGround();
		paintSecondMenuBack();
		Render.drawStringEffectStroke( gGame, "游戏帮助", MyCanvas.WIDTH_GAME >> 1, 20 - 8, 0xFFFFFFFF, 0xFF000000, 17 );
		
		paintText( Game.TEXT_TYPE_HELP );
		// The up arrow appears once the page is scrolled, and the down arrow while more text lies
		// below. Both bob 2 px on frames where game.count % 7 is 1, a counter logicHelp advances.
		if(yExcursion > 0)
		{
			if(game.count % 7 == 1)
			{
				Render.drawImage( gGame, imgArrow, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME - 263, 17 );
			}
			else
			{
				Render.drawImage( gGame, imgArrow, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME - 261, 17 );
			}
		}
		// The bound matches inputText's scroll-down test: page height in pixels minus the visible
		// area height.
		if( game.strText != null && yExcursion < game.strText[game.textPageIndex].length * MyCanvas.FONT_HEIGHT - game.textDrawAreaH )
		{
			if(game.count % 7 == 1)
			{
				Render.drawImageTransform( gGame, imgArrow, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME - 78, Render.TRANSFORM_ROT180, 17 );
			}
			else
			{
				Render.drawImageTransform( gGame, imgArrow, MyCanvas.WIDTH_GAME >> 1, MyCanvas.HEIGHT_GAME - 80, Render.TRANSFORM_ROT180, 17 );
			}
		}
	}

	// ---------------------------------绘制关于
	private void drawAbout()
	{
		paintBackGround();
		paintSecondMenuBack();
		Render.drawStringEffectStroke( gGame, "游戏关于", MyCanvas.WIDTH_GAME >> 1, 20 - 8, 0xFFFFFFFF, 0xFF000000, 17 );

		paintText( Game.TEXT_TYPE_ABOUT );
	}

	// ---------------------------------绘制加载
	private void drawLoading()
	{
		Render.drawImage( gGame, imgLoadingBack, 0, 0, 0 );
		loadingTextSpx.paint( gGame, 127, 150 );
		// The loading text sprite is paused on its last frame, so it stays on screen. The progress
		// image and sprite stop drawing once showLoadingFinal is set.
		if( loadingTextSpx.getSequence() == loadingTextSpx.getSequenceFrameNumber() - 1 )
		{
			loadingTextSpx.setActionPlayPause( true );
		}
		if(!showLoadingFinal)
		{
			Render.drawImage( gGame, imgLoading, 150, MyCanvas.HEIGHT_GAME - 50, 20 );
			sunMoonFishSpx.paint( gGame, imgLoading.getWidth() + 165, MyCanvas.HEIGHT_GAME - 40 );
		}
	}

	// ---------------------------------绘制排行榜
	private void drawScore()
	{
		paintBackGround();
		paintSecondMenuBack();
		Render.drawStringEffectStroke( gGame, "积分榜单", MyCanvas.WIDTH_GAME >> 1, 20 - 8, 0xFFFFFFFF, 0xFF000000, 17 );

		Render.drawString( gGame, "排名", 45, 80, 0xFFFFFFFF, 20 );
		Render.drawString( gGame, "总分数", (MyCanvas.WIDTH_GAME >> 1), 80, 0xFFFFFFFF, 17 );
		Render.drawString( gGame, "关卡数", 190, 80, 0xFFFFFFFF, 17 );
		// Five rows, 30 px apart from y 110, read scoreArray and levelArray at 0 to 4, so both
		// need at least five entries.
		for(int i=0;i<5;i++)
		{
			Render.drawString( gGame, ""+(i+1), 50, i*30+110, 0xFFFFFFFF, 20 );
			Render.drawString( gGame, "" + game.scoreArray[i], (MyCanvas.WIDTH_GAME >> 1), i*30+110, 0xFFFFFFFF, 17 );
			Render.drawString( gGame, "" + game.levelArray[i], 190, i*30+110, 0xFFFFFFFF, 17 );
		}
	}

	// ---------------------------------绘制商城
	private void drawPayMenu()
	{
		paintBackGround();
		paintSecondMenuBack();

		Render.drawStringEffectStroke( gGame, "游戏商城", 240 >> 1, 20 - 8, 0xFFFFFFFF, 0xFF000000, 17 );
		
		int h = game.strPayMenu.length * 17;
		int x = 240 >> 1;
		int y = ((320 - h) >> 1) - 30;

		for( int i = 0; i < game.strPayMenu.length-1; i++ )
		{
			int c1, c2;
			if( game.index == i )
			{
				c1 = 0xFFF1F33A;
				c2 = 0xFF833828;
			}
			else
			{
				c1 = 0xFFFFFFFF;
				c2 = 0xFF000000;
			}
			Render.drawStringEffectStroke( gGame, game.strPayMenu[i+1], x, i * 27 + y, c1, c2, 17 );
		}
		if(game.payStart)
		{
			Render.drawString( gGame, "(已开启)",
					x + (int) MyCanvas.paint.measureText( "更胜一筹" ),
					y, 0xFFFF0000, 17 );
		}
		if(game.payDouble)
		{
			Render.drawString( gGame, "(已开启)",
					x + (int) MyCanvas.paint.measureText( "事半功倍" ),
					y + 17 + 5 + 5, 0xFFFF0000, 17 );
		}

		Render.drawImage( gGame, imgTeachBackboard, 240 >> 1, 320 - 140, 24 );
		Render.drawImageTransform( gGame, imgTeachBackboard, 240 >> 1, 320 - 140, 4, 20 );

		for( int i = 0; i < game.strText[game.index].length; i++ )
		{
			Render.drawString( gGame, game.strText[game.index][i], 20, (320 >> 1) + (320 >> 3) + i
				* 12, 0xFF000000, 0 );
		}

		paintSoftKeyText();
	}

	private void drawPayInfo()
	{
		// Fixed 240 × 320 layout. The title and three lines come from the payType switch, which
		// fills them for type 0.
		Render.drawFill( gGame, 0, 0, 240, 320, 0xFF000000 );

		String payTitle = null;
		String payDesc = null;
		String payDesc1 = null;
		String payDesc2 = null;
		switch( game.payType )
		{
			case 0:
				payTitle = "激活游戏";
				payDesc = "  只需要4元即可购买完整游戏！";
				payDesc1 = "无需购买任何其他计费点！";
				payDesc2 = "还您一个纯净的游戏体验！";
				break;
		}

		Render.drawStringEffectStroke( gGame, payTitle, 240 >> 1, 20 - 8, 0xFFFFFFFF, 0xFF000000, 17 );

		game.textPageIndex = game.payType;
		Render.drawStringEffectStroke( gGame, payDesc, 240 >> 1, 40 -10 , 0xFFFFFFFF, 0xFF000000, 17 );
		Render.drawStringEffectStroke( gGame, payDesc1, 240 >> 1, 60 -10 , 0xFFFFFFFF, 0xFF000000, 17 );
		Render.drawStringEffectStroke( gGame, payDesc2, 240 >> 1, 80 -10 , 0xFFFFFFFF, 0xFF000000, 17 );
		paintSoftKeyText();
	}

	private void fadeOpen( int type, boolean isIn )
	{
		// Starts a fade phase with the count at 0 and loads the sizes its effect needs. For types
		// 1, 2 and 5, the last count (8) times the step equals the unit: 8 × 2 = 16, 8 × 3 = 24
		// and 8 × 4 = 32, so bands close fully. Type 6 runs 15 frames of alpha.
		fadeType = (byte) type;
		isFadeIn = isIn;
		isFadeOn = true;
		countFade = 0;

		switch( type )
		{
			case FADE_TYPE_1:
				fadeFrameNumber = 7;
				fadeUnitH = 16;
				fadeStepH = 2;
				fadeColor = 0xFF000000;
				break;
			case FADE_TYPE_2:
				fadeFrameNumber = 7;
				fadeUnitW = 16;
				fadeStepW = 2;
				fadeColor = 0xFF000000;
				break;
			case FADE_TYPE_5:
				fadeFrameNumber = 7;
				fadeUnitW = 24;
				fadeStepW = 3;
				fadeUnitH = 32;
				fadeStepH = 4;
				fadeColor = 0xFF000000;
				break;
			case FADE_TYPE_4:
				fadeFrameNumber = 7;
				fadeUnitW = 30;
				fadeStepW = 6;
				fadeColor = 0xFF000000;
				break;
			case FADE_TYPE_3:
				fadeFrameNumber = 7;
				fadeUnitH = 32;
				fadeStepH = 8;
				fadeColor = 0xFF000000;
				break;
			case FADE_TYPE_6:
				fadeFrameNumber = 15;
				fadeColor = 0xFF000000;
				break;
		}
	}

	private void fadeClose()
	{
		// Ends the fade and zeroes every parameter. It is reached only from stateFade, after a
		// fade-in.
		isFadeOn = false;
		countFade = 0;
		fadeFrameNumber = 0;
		fadeUnitW = 0;
		fadeUnitH = 0;
		fadeStepW = 0;
		fadeStepH = 0;
		fadeColor = 0;
	}

	private void drawEffectFade1( Canvas g, int unitSize, int stepSize, int color, int count, boolean isIn )
	{
		// HEIGHT_GAME / unitSize bands, each filled from its top to height h. Going out, h grows
		// by count × step; coming in, it shrinks from unitSize. With unit 16 and step 2, count 3
		// gives h 6 out and 10 in. Rows below the last whole band are not filled when the height
		// is not a multiple of the unit.
		int row = MyCanvas.HEIGHT_GAME / unitSize;
		int h;
		if( isIn )
		{
			h = unitSize - count * stepSize;
		}
		else
		{
			h = count * stepSize;
		}
		for( int i = 0; i < row; i++ )
		{
			Render.drawFill( g, 0, i * unitSize, MyCanvas.WIDTH_GAME, h, color );
		}
	}

	private void drawEffectFade2( Canvas g, int unitSize, int stepSize, int color, int count, boolean isIn )
	{
		// The vertical counterpart of drawEffectFade1: WIDTH_GAME / unitSize columns whose width
		// grows or shrinks by count × step.
		int col = MyCanvas.WIDTH_GAME / unitSize;
		int w;
		if( isIn )
		{
			w = unitSize - count * stepSize;
		}
		else
		{
			w = count * stepSize;
		}
		for( int i = 0; i < col; i++ )
		{
			Render.drawFill( g, i * unitSize, 0, w, MyCanvas.HEIGHT_GAME, color );
		}
	}

	private void drawEffectFade3( Canvas g, int unitSize, int stepSize, int color, int count, boolean isIn )
	{
		// Band i lags i frames, its height being (count − i) × step going out. Fading in starts
		// from y unitSize / 2 and going out from the bottom, with each band shifted by half its
		// unfilled height times i. With step 8 at count 3, band 0 is 24 px tall and band 3 is 0.
		int row = MyCanvas.HEIGHT_GAME / unitSize;
		int h;
		int y;
		if( isIn )
		{
			y = unitSize / 2;
			for( int i = 0; i < row; i++ )
			{
				h = unitSize - (count - i) * stepSize;
				Render.drawFill( g, 0, y + ((unitSize - h) * i) / 2, MyCanvas.WIDTH_GAME, h, color );
			}
		}
		else
		{
			y = MyCanvas.HEIGHT_GAME - unitSize / 2;
			for( int i = 0; i < row; i++ )
			{
				h = (count - i) * stepSize;
				Render.drawFill( g, 0, y - ((unitSize - h) * i) / 2, MyCanvas.WIDTH_GAME, h, color );
			}
		}
	}

	private void drawEffectFade4( Canvas g, int unitSize, int stepSize, int color, int count, boolean isIn )
	{
		// The column version of type 3: column i's width is (count − i) × step, centred on its
		// unit, and going out the columns are laid from the right edge. At count 4 with step 6,
		// column 1 is 18 px wide.
		int col = MyCanvas.WIDTH_GAME / unitSize;
		int x;
		int w;
		if( isIn )
		{
			x = unitSize / 2;
			for( int i = 0; i < col; i++ )
			{
				w = unitSize - (count - i) * stepSize;
				Render.drawFill( g, i * unitSize + x - w / 2, 0, w, MyCanvas.HEIGHT_GAME, color );
			}
		}
		else
		{
			x = MyCanvas.WIDTH_GAME - unitSize / 2;
			for( int i = 0; i < col; i++ )
			{
				w = (count - i) * stepSize;
				Render.drawFill( g, (x - i * unitSize - w / 2), 0, w, MyCanvas.HEIGHT_GAME, color );
			}
		}
	}

	private void drawEffectFade5( Canvas g, int unitW, int stepW, int unitH, int stepH, int color, int count,
			boolean isIn )
	{
		// A crossing grid of col + 1 vertical and row + 1 horizontal bars centred on the unit
		// lines, starting at −1; the extra bar covers the edge left by integer division. Both
		// sizes follow count × step going out and unit − count × step coming in.
		int col = MyCanvas.WIDTH_GAME / unitW;
		int row = MyCanvas.HEIGHT_GAME / unitH;
		int x = 0 - 1;
		int y = 0 - 1;
		int w, h;
		if( isIn )
		{
			w = unitW - count * stepW;
			h = unitH - count * stepH;
		}
		else
		{
			w = count * stepW;
			h = count * stepH;
		}
		for( int i = 0; i < col + 1; i++ )
		{
			Render.drawFill( g, i * unitW + x - w / 2, 0, w, MyCanvas.HEIGHT_GAME, color );
		}
		for( int i = 0; i < row + 1; i++ )
		{
			Render.drawFill( g, 0, i * unitH + y - h / 2, MyCanvas.WIDTH_GAME, h, color );
		}
	}

	private void drawEffectFade6( Canvas g, int color, int count, boolean isIn )
	{
		// The alpha step is count × (255 / fadeFrameNumber), reversed when fading in, and clamped
		// to 0–255. With 15 frames that is 17 per count, so count 16 gives 272, clamped to 255.
		int step;
		if( isIn )
		{
			step = (fadeFrameNumber - count) * (255 / fadeFrameNumber);
		}
		else
		{
			step = count * (255 / fadeFrameNumber);
		}
		if( step < 0 )
		{
			step = 0;
		}
		if( step > 255 )
		{
			step = 255;
		}
		Render.drawArgbFill( g, 0, 0, MyCanvas.WIDTH_GAME, MyCanvas.HEIGHT_GAME, color | (step << 24), count );
	}

	// ---------------------------------绘制界面
	public final void paintUpdate( Canvas g )
	{
		// gGame is set first because every draw helper paints through it. The fade layer goes last
		// so it covers the screen drawn this frame, and a pause shows only the pause screen.
		gGame = g;

		clearScreen();
		
		if( isPause )
		{
			drawPause();
		}
		else
		{

			switch( Game.state )
			{
				case Game.STATE_LOGO:
					drawLogo();
					break;
				case Game.STATE_CG:
					drawCg();
					break;
				case Game.STATE_COVER:
					drawCover();
					break;
				case Game.STATE_STANDARD:
					drawStandard();
					break;
				case Game.STATE_MENU:
					drawMenu();
					break;
				case Game.STATE_OPTIONS:
					drawOptions();
					break;
				case Game.STATE_HELP:
					drawHelp();
					break;
				case Game.STATE_ABOUT:
					drawAbout();
					break;
				case Game.STATE_LOADING:
					drawLoading();
					break;
				case Game.STATE_PAY_INFO:
					drawPayInfo();
					break;
				case Game.STATE_SCORE:
					drawScore();
					break;
			}
			paintFade();
		}
	}

	// ----------------------------------------------------
	// 输入程序
	private void inputText()
	{
		switch( keyCodePressed )
		{
			// 返回
			case KeyEvent.KEYCODE_BACK:
				// Returns to the screen recorded in Game.stateLast and restores the menu selection
				// saved when this screen was chosen.
				setStateAndUpdateRes( Game.stateLast );
				game.index = game.menuIndex;
				break;
			// 向上滚动
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_DPAD_UP:
				if( yExcursion > 0 )
				{
					// Scrolling moves one visible area less one line, so the last line shown stays
					// visible. With a 160 px area and 16 px lines, each press moves 144 px.
					yExcursion -= (game.textDrawAreaH-MyCanvas.FONT_HEIGHT);
				}
				break;
			// 上一页
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Page changes reset the scroll, so each page opens at its top.
				if( game.textPageIndex > 0 )
				{
					game.textPageIndex--;
					yExcursion = 0;
				}
				break;
			// 下一页
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if( game.textPageIndex < game.textPageNumber - 1 )
				{
					game.textPageIndex++;
					yExcursion = 0;
				}
				break;
			// 向下滚动
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Scrolls down while the page overflows the area by more than the current offset.
				if( yExcursion < game.strText[game.textPageIndex].length * MyCanvas.FONT_HEIGHT - game.textDrawAreaH )
				{
					yExcursion += (game.textDrawAreaH-MyCanvas.FONT_HEIGHT);
				}
				break;
		}
	}

	private void keyPause()
	{
		// Confirm keys lift the pause and, when music is enabled, restart channel 1 and channel 2
		// for whichever player exists.
		switch( keyCodePressed )
		{
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_MENU:
				isPause = false;
				if( game.mo.isMusicOn )
				{
					if( game.mo.playerMusic != null )
					{
						game.mo.voiceStart( (byte) 1 );
					}
					if( game.mo.playerSound != null )
					{
						game.mo.voiceStart( (byte) 2 );
					}
				}
				break;
		}
	}

	private void keyLogo()
	{

	}

	private void keyCg()
	{

	}

	// 封面按键
	private void keyCover()
	{
		// The network tip is checked before the exit tip, and each tip takes only BACK and MENU.
		// Normal menu handling runs only with neither shown.
		if( showWapTip )
		{
			switch( keyCodePressed )
			{
				case KeyEvent.KEYCODE_BACK:
					showWapTip = false;
					break;
				case KeyEvent.KEYCODE_MENU:
					showWapTip = false;
					// MENU dismisses the tip and opens the network page through game.mo.
					game.mo.openWap("http://wapgame.189.cn");
					break;
			}
		}
		else if( showExitTip )
		{
			switch( keyCodePressed )
			{
				case KeyEvent.KEYCODE_BACK:
					showExitTip = false;
					break;
				case KeyEvent.KEYCODE_MENU:
					// MENU on the exit tip ends the game through the project instance.
					_Project.instance.gameExit();
					break;
			}
		}
		else
		{
			switch( keyCodePressed )
			{
				case KeyEvent.KEYCODE_BACK:
					showExitTip = true;
					break;
				// 上一项
				case KeyEvent.KEYCODE_4:
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// Left and right both skip index 1 and wrap at the ends. Left from 2 becomes
					// 1, then 0. Right from 0 lands on 1, which drawCover bumps to 2 on the next
					// paint; right from 1 jumps to 3.
					if( game.index > 0 )
					{
						if(game.index == 2)
						{
							game.index = 1;
						}
						game.index--;
					}
					else
					{
						game.index = (byte) (game.menuItemNumber - 1);
					}
					break;
				// 下一项
				case KeyEvent.KEYCODE_6:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if( game.index < game.menuItemNumber - 1 )
					{
						if(game.index == 1)
						{
							game.index = 2;
						}
						game.index++;
					}
					else
					{
						game.index = 0;
					}
					break;
				// 确定
				case KeyEvent.KEYCODE_5:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_MENU:
					// The chosen index is saved in menuIndex so sub-screens can restore it on
					// return. Game.stateLast is set after each switch so their BACK keys return to
					// the cover.
					game.menuIndex = game.index;
					switch( game.index )
					{
						case 0:
							setStateAndFadeOn( Game.STATE_LOADING );
							// Starting a game releases the title music on channel 1 as the fade to
							// loading begins.
							game.mo.voiceRelease( (byte) 1 );
							break;
						case 2:
							setStateAndUpdateRes( Game.STATE_OPTIONS );
							Game.stateLast = Game.STATE_COVER;// 标志返回封面
							break;
						case 3:
							setStateAndUpdateRes( Game.STATE_SCORE );
							Game.stateLast = Game.STATE_COVER;// 标志返回封面
							break;
						case 4:
							setStateAndUpdateRes( Game.STATE_HELP );
							Game.stateLast = Game.STATE_COVER;// 标志返回封面
							break;
						case 5:
							setStateAndUpdateRes( Game.STATE_ABOUT );
							Game.stateLast = Game.STATE_COVER;// 标志返回封面
							break;
						case 6:
							showExitTip = true;
							break;
					}
					break;
			}
		}
	}

	// 游戏标准模式按键
	private void keyStandard()
	{
		// Outside the tutorial, overlays are handled in the order pause, level end, fail, then
		// normal play. Inside it, only BACK on the start overlay does anything.
		if(!showTeach)
		{
			if(showPause)
			{
				switch( keyCodePressed )
				{
					case KeyEvent.KEYCODE_5:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						showPause = false;
						pauseCount = 0;
						break;
				}
			}
			else if( showLevelEnd )
			{
				// A key is accepted only when action 0 or 2 sits on its last frame. Switching to 1
				// or 3 and resuming lets logicStandard start the next level once that plays out.
				if( levelEndSpx != null && levelEndSpx.getAction() == 0
					&& levelEndSpx.getSequence() == levelEndSpx.getSequenceFrameNumber() - 1
					|| levelEndSpx != null && levelEndSpx.getAction() == 2
					&& levelEndSpx.getSequence() == levelEndSpx.getSequenceFrameNumber() - 1 )
				{
					showAnyKey = false;
					switch( levelEndSpx.getAction() )
					{
						case 0:
							levelEndSpx.setAction( 1 );
							levelEndSpx.setActionPlayPause( false );
							break;
						case 2:
							levelEndSpx.setAction( 3 );
							levelEndSpx.setActionPlayPause( false );
							break;
					}
				}
			}
			else if( showFail )
			{
				showAnyKey = false;
				// Any key on the fail panel fades back to the cover.
				setStateAndFadeOn( Game.STATE_COVER );
			}
			else
			{
				switch( keyCodePressed )
				{
					case KeyEvent.KEYCODE_BACK:
						// 返回
						setStateAndUpdateRes( Game.STATE_MENU );
						break;
					case KeyEvent.KEYCODE_5:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						// 确定
						boolean tempKey = false;
						// A brush stroke is refused while any cell is still unrevealed, or while
						// any small ink of a shown cell is still moving; tempKey records either
						// case.
						for( int i = 0; i < 36; i++ )
						{
							if(!game.showInk[i])
							{
								tempKey = true;
								break;
							}
							if(game.showSmallInk[i])
							{
								for( int j = 0; j < 4; j++ )
								{
									if( game.smallInkArray[i][j] != null )
									{
										tempKey = true;
										break;
									}
								}
							}
						}
						// With the board idle and ink left, the stroke starts and the chain count
						// resets; logicStandard charges the ink when the effect ends.
						if(!tempKey)
						{
							if( game.inkNumber > 0 )
							{
								showBrushEffect = true;
								game.levelInkNumber = 0;
							}
						}
						break;
					case KeyEvent.KEYCODE_0:
						// Key 0 uses a tool through game.inkUp when any remain.
						if( game.toolsNumber > 0 )
						{
							game.inkUp();
						}
						break;
				}
			}
		}
		else
		{//教学按键监听
			if(showStartTeach)
			{
				switch( keyCodePressed )
				{
					case KeyEvent.KEYCODE_BACK:
						// Leaving the tutorial turns it off, frees its text and drops the start
						// overlay, so drawStandard starts revealing the board.
						showTeach = false;
						game.releaseText();
						showStartTeach = false;
						break;
				}
			}
		}
	}

	// 菜单按键
	private void keyMenu()
	{
		switch( keyCodePressed )
		{
			case KeyEvent.KEYCODE_BACK:
				// Because the previous state is MENU, setStateAndUpdateRes skips createStateRes
				// here and the board continues.
				setStateAndUpdateRes( Game.STATE_STANDARD );
				break;
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_DPAD_CENTER:case KeyEvent.KEYCODE_MENU:
				// 确定
				game.menuIndex = game.index;
				switch( game.index )
				{
					case 0:
						setStateAndUpdateRes( Game.STATE_OPTIONS );
						Game.stateLast = Game.STATE_MENU;
						break;
					case 1:
						setStateAndUpdateRes( Game.STATE_HELP );
						Game.stateLast = Game.STATE_MENU;
						break;
					case 2:
						// The level ink is freed first because MENU-to-COVER releases only MENU
						// resources.
						clearRes();
						setStateAndFadeOn( Game.STATE_COVER );
						break;
				}
				break;
		}
	}

	// 设置按键
	private void keyOptions()
	{
		switch( keyCodePressed )
		{
			// 返回
			case KeyEvent.KEYCODE_BACK:
				// BACK returns to whichever screen opened options, saves settings to slot 1 and
				// restores the menu selection.
				if( Game.stateLast == Game.STATE_COVER )
				{
					setStateAndUpdateRes( Game.STATE_COVER );
				}
				else
				{
					setStateAndUpdateRes( Game.STATE_MENU );
				}
				game.mo.saveData( (byte) 1, game );
				game.index = game.menuIndex;
				break;
			// 确定
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_DPAD_CENTER:case KeyEvent.KEYCODE_MENU:
				switch( game.index )
				{
					case 0:// 音乐开关
						game.mo.isMusicOn = !game.mo.isMusicOn;
						if( game.mo.isMusicOn )
						{
							// Music restarts only when options were opened from the cover, where
							// channel 1 holds the title music. Turning music off pauses that
							// channel in any case.
							if( Game.stateLast == Game.STATE_COVER )
							{
								game.mo.voiceStart( (byte) 1 );
							}
						}
						else
						{
							game.mo.voicePause( (byte) 1 );
						}
						break;
				}
				break;
		}
	}

	private void keyHelp()
	{
		// Help and about share the text scrolling and paging in inputText.
		inputText();
	}

	private void keyAbout()
	{
		inputText();
	}

	private void keyLoading()
	{

	}

	private void keyScore()
	{
		switch( keyCodePressed )
		{
			// 返回
			case KeyEvent.KEYCODE_BACK:
				// Same as inputText's BACK: return to stateLast with the saved selection.
				setStateAndUpdateRes( Game.stateLast );
				game.index = game.menuIndex;
				break;
		}
	}

	private void keyPayInfo()
	{
		switch( keyCodePressed )
		{
			// 返回
			case KeyEvent.KEYCODE_BACK:
				setStateAndFadeOn( (byte) 2 );
				break;
			case KeyEvent.KEYCODE_MENU:
				// MENU starts a payment with payCode. The callback maps the result string to
				// MsgPay.result and a screen change.
				bxPay.pay( payCode, new BXPay.PayCallback()
				{
					@Override
					public void pay( Map<String, String> resultInfo )
					{
						String result = resultInfo.get( "result" );
						String message = "<b>支付结果如下</b><br/><br/>";
						message += "处理结果代码:" + resultInfo.get( "result" )
							+ "(fail:支付失败，success:成功支付，error本地联网失败,pass表示以前扣费过，cancel:表示用户取消支付)";
						message += "支付工具代码:" + resultInfo.get( "mscCode" );
						message += "<br/>";
						message += "支付工具名:" + resultInfo.get( "mscName" );
						message += "<br/>";
						message += "支付返回信息:" + resultInfo.get( "showMsg" );
						message += "<br/>";
						// success and pass take the same path: MsgPay.result 1, game.isPayOn[0]
						// set, data saved to slot 3, and a fade to state 3.
						if( result.equals( "success" ) )
						{
							MsgPay.result = 1;
							game.isPayOn[0] = true;
							game.mo.saveData((byte) 3, game);
							setStateAndFadeOn( (byte) 3 );
						}
						else if( result.equals( "pass" ) )
						{
							MsgPay.result = 1;
							game.isPayOn[0] = true;
							game.mo.saveData((byte) 3, game);
							setStateAndFadeOn( (byte) 3 );
						}
						else if( result.equals( "error" ) )
						{
							MsgPay.result = 2;
							setStateAndUpdateRes( (byte) 14 );
						}
						else if( result.equals( "fail" ) )
						{
							MsgPay.result = 2;
							setStateAndUpdateRes( (byte) 14 );
						}
						else if( result.equals( "cancel" ) )
						{
							MsgPay.result = 3;
							setStateAndUpdateRes( (byte) 14 );
						}
					}
				} );
				break;
		}
	}

	// ----------------------------------------------------

	private void pointerPause()
	{
		// Any touch becomes confirm, which keyPause treats as resume.
		if( Util.isPointInclusionRect( pointerX, pointerY, 0, 0, MyCanvas.WIDTH_GAME, MyCanvas.HEIGHT_GAME ) )
		{
			keyCodePressed = KeyEvent.KEYCODE_DPAD_CENTER;
		}
	}

	private void pointerLogo()
	{

	}

	private void pointerCg()
	{
		// A touch becomes confirm, but keyCg ignores all keys, so touching does not skip the
		// cutscene.
		if( Util.isPointInclusionRect( pointerX, pointerY, 0, 0, MyCanvas.WIDTH_GAME, MyCanvas.HEIGHT_GAME ) )
		{
			keyCodePressed = KeyEvent.KEYCODE_DPAD_CENTER;
		}
	}

	private void pointerCover()
	{
		// Bottom hit boxes span y 275 to 305: left arrow at x 30, right arrow at x 160, confirm
		// between them at x 80. A touch anywhere else becomes MENU, which keyCover also treats as
		// confirm. With a tip open, the bottom-right corner is BACK and the bottom-left is MENU.
		if( !showExitTip && !showWapTip)
		{
			if( Util.isPointInclusionRect( pointerX, pointerY, 30, 275, 50, 30 ) )
			{
				keyCodePressed = KeyEvent.KEYCODE_DPAD_LEFT;
			}
			else if( Util.isPointInclusionRect( pointerX, pointerY, 160, 275, 50, 30 ) )
			{
				keyCodePressed = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
			else if( Util.isPointInclusionRect( pointerX, pointerY, 80, 275, 80, 30 ) )
			{
				keyCodePressed = KeyEvent.KEYCODE_DPAD_CENTER;
			}
			else if( Util.isPointInclusionRect( pointerX, pointerY, 0, 0, MyCanvas.WIDTH_GAME, MyCanvas.HEIGHT_GAME ) )
			{
				keyCodePressed = KeyEvent.KEYCODE_MENU;
			}
		}
		else
		{
			if( Util.isPointInclusionRect( pointerX, pointerY, MyCanvas.WIDTH_GAME - 50, MyCanvas.HEIGHT_GAME - 50, 50, 50 ) )
			{
				keyCodePressed = KeyEvent.KEYCODE_BACK;
			}
			else if( Util.isPointInclusionRect( pointerX, pointerY, 0, MyCanvas.HEIGHT_GAME - 50, 50, 50 ) )
			{
				keyCodePressed = KeyEvent.KEYCODE_MENU;
			}
		}
	}

	private void pointerStandard()
	{
		if(!showTeach)
		{
			if(showPause)
			{
				if( Util.isPointInclusionRect( pointerX, pointerY, 0, 0, MyCanvas.WIDTH_GAME, MyCanvas.HEIGHT_GAME ) )
				{
					keyCodePressed = KeyEvent.KEYCODE_DPAD_CENTER;
				}
			}
			else
			{
				if( showLevelEnd )
				{
					if( Util.isPointInclusionRect( pointerX, pointerY, 0, 0, MyCanvas.WIDTH_GAME, MyCanvas.HEIGHT_GAME ) )
					{
						keyCodePressed = KeyEvent.KEYCODE_DPAD_CENTER;
					}
				}
				else if( showFail )
				{
					if( Util.isPointInclusionRect( pointerX, pointerY, 0, 0, MyCanvas.WIDTH_GAME, MyCanvas.HEIGHT_GAME ) )
					{
						keyCodePressed = KeyEvent.KEYCODE_DPAD_CENTER;
					}
				}
				else
				{
					// The 6 × 6 board spans 216 × 216 px from (12, 52). The statement below takes
					// the touch x minus the scaled board margin, divided by the scaled
					// INKDISTANCE, as the column, the row likewise, and stores column + row × 6.
					// With scale 1, WIDTH_GAME 240, HEIGHT_GAME 320 and INKDISTANCE 36, a touch at
					// (100, 130) gives column 88 / 36 = 2, row 78 / 36 = 2, index 14.
					if( Util.isPointInclusionRect( pointerX, pointerY, 12, 62 - 10, 216, 216 ) )
					{
						// 由点击位置换算 6x6 格子索引
						game.brushIndex = ((pointerX - (((int) (MyCanvas.WIDTH_GAME * _Project.instance.canvas.scaleWidth) - (int) (216f * _Project.instance.canvas.scaleWidth)) >> 1)) / (int) (Game.INKDISTANCE * _Project.instance.canvas.scaleWidth))
							+ ((pointerY - (((int) (MyCanvas.HEIGHT_GAME * _Project.instance.canvas.scaleHeight) - (int) (216f * _Project.instance.canvas.scaleHeight)) >> 1)) / (int) (Game.INKDISTANCE * _Project.instance.canvas.scaleHeight))
							* 6;
						// brushIndex is set before confirm, so keyStandard's stroke acts on the
						// touched cell.
						keyCodePressed = KeyEvent.KEYCODE_DPAD_CENTER;
					}
					else if( Util.isPointInclusionRect( pointerX, pointerY, 100, MyCanvas.HEIGHT_GAME - 50, 40, 50 ) )
					{
						// A touch at the lower middle sends MENU, and the bottom-left corner sends
						// key 0, the tool key.
						keyCodePressed = KeyEvent.KEYCODE_MENU;
					}
					else if( Util.isPointInclusionRect( pointerX, pointerY, 0, MyCanvas.HEIGHT_GAME - 50, 50, 50 ) )
					{
						keyCodePressed = KeyEvent.KEYCODE_0;
					}
				}
			}
		}
		else
		{//教学点触监听
			// During the tutorial every touch becomes BACK, which only the start overlay handles.
			if( Util.isPointInclusionRect( pointerX, pointerY, 0, 0, MyCanvas.WIDTH_GAME, MyCanvas.HEIGHT_GAME ) )
			{
				keyCodePressed = KeyEvent.KEYCODE_BACK;
			}
		}
	}

	private void pointerMenu()
	{
		// Three fixed 100 × 30 boxes at y 85, 135 and 185 select entries 0 to 2 and confirm in one
		// tap.
		if( Util.isPointInclusionRect( pointerX, pointerY, 70, 85, 100, 30 ) )
		{
			game.index = 0;
			keyCodePressed = KeyEvent.KEYCODE_DPAD_CENTER;
		}
		else if( Util.isPointInclusionRect(
			pointerX,
			pointerY,
			70,
			135,
			100, 30 ) )
		{
			game.index = 1;
			keyCodePressed = KeyEvent.KEYCODE_DPAD_CENTER;
		}
		else if( Util.isPointInclusionRect(
			pointerX,
			pointerY,
			70,
			185,
			100, 30 ) )
		{
			game.index = 2;
			keyCodePressed = KeyEvent.KEYCODE_DPAD_CENTER;
		}
	}

	private void pointerOptions()
	{
		// Any touch sends MENU, which keyOptions treats as confirm on the current entry; this
		// toggles music when the entry is 0.
		if( Util.isPointInclusionRect( pointerX, pointerY, 0, 0, MyCanvas.WIDTH_GAME, MyCanvas.HEIGHT_GAME ) )
		{
			keyCodePressed = KeyEvent.KEYCODE_MENU;
		}
	}

	private void pointerHelp()
	{
		// Touches in the 40 × 30 boxes at y 55 and y 235 scroll up and down; pointerAbout uses the
		// same boxes.
		if( Util.isPointInclusionRect( pointerX, pointerY, 100, 50 + 5, 40, 30 ) )
		{
			keyCodePressed = KeyEvent.KEYCODE_DPAD_UP;
		}
		else if( Util.isPointInclusionRect( pointerX, pointerY, 100, 240 - 5, 40, 30 ) )
		{
			keyCodePressed = KeyEvent.KEYCODE_DPAD_DOWN;
		}
	}

	private void pointerAbout()
	{
		if( Util.isPointInclusionRect( pointerX, pointerY, 100, 50 + 5, 40, 30 ) )
		{
			keyCodePressed = KeyEvent.KEYCODE_DPAD_UP;
		}
		else if( Util.isPointInclusionRect( pointerX, pointerY, 100, 240 - 5, 40, 30 ) )
		{
			keyCodePressed = KeyEvent.KEYCODE_DPAD_DOWN;
		}
	}

	private void pointerScore()
	{
		
	}

	private void pointerPayMenu()
	{
		if( Util.isPointInclusionRect( pointerX, pointerY, 0, ((320 - game.strPayMenu.length * 17) >> 1) - 30, 240, 12 ) )
		{
			if( game.index == 0)
			{
				keyCodePressed = KeyEvent.KEYCODE_DPAD_CENTER;
			}
			else
			{
				game.index = 0;
			}
		}
		else if( Util.isPointInclusionRect( pointerX, pointerY, 0,
			((320 - game.strPayMenu.length * 17) >> 1) - 30 + 27, 240, 12 ) )
		{
			if( game.index == 1)
			{
				keyCodePressed = KeyEvent.KEYCODE_DPAD_CENTER;
			}
			else
			{
				game.index = 1;
			}
		}
		else if( Util.isPointInclusionRect( pointerX, pointerY, 0,
			((320 - game.strPayMenu.length * 17) >> 1) - 30 + 27 + 27, 240, 12 ) )
		{
			if( game.index == 2)
			{
				keyCodePressed = KeyEvent.KEYCODE_DPAD_CENTER;
			}
			else
			{
				game.index = 2;
			}
		}
		else if( Util.isPointInclusionRect( pointerX, pointerY, 240 - 50, 320 - 30, 50, 30 ) )
		{
			keyCodePressed = KeyEvent.KEYCODE_BACK;
		}
		else if( Util.isPointInclusionRect( pointerX, pointerY, 0, 320 - 30, 50, 30 ) )
		{
			keyCodePressed = KeyEvent.KEYCODE_MENU;
		}
	}

	private void pointerPayInfo()
	{
		// Bottom-left 90 × 50 starts payment and bottom-right goes back, matching the two labels
		// paintSoftKeyText draws there.
		if( Util.isPointInclusionRect( pointerX, pointerY, 0, 320 - 50, 90, 50 ) )
		{
			keyCodePressed = KeyEvent.KEYCODE_MENU;
		}
		else if( Util.isPointInclusionRect( pointerX, pointerY, 240 - 90, 320 - 50, 90, 50 ) )
		{
			keyCodePressed = KeyEvent.KEYCODE_BACK;
		}
	}

	private void pointerLoading()
	{

	}

	// ----------------------------------------------------
	// 按键监听
	public void keyPressed( int keyCode )
	{
		
		// Only stores the code; it is handled on the next inputUpdate.
		keyCodePressed = keyCode;
	}

	// 按键释放
	public void keyReleased( int keyCode )
	{
		keyCodeReleased = keyCode;
	}

	// 点击
	public void pointerPressed( int pointerX, int pointerY )
	{
		// Coordinates are stored before inputUpdate so the state's pointer handler can read them
		// in the same call.
		this.pointerX = pointerX;
		this.pointerY = pointerY;
		inputUpdate();
	}

	//释放
	public void pointerReleased( int pointerX, int pointerY )
	{

		// Releasing a touch drops any key code it produced that inputUpdate has not consumed yet.
		keyCodePressed = 0;
		keyCodeReleased = 0;
	}

	//分支; the main thread (touch) and MyCanvas's thread (keys) take turns here
	public final synchronized void inputUpdate()
	{
		// 渐隐中
		if( isFadeOn && !isPause )
		{
			// During an unpaused fade, all pending input is thrown away, so taps made during a
			// transition do not carry into the next screen.
			keyCodePressed = 0;
			keyCodeReleased = 0;
			pointerX = 0;
			pointerY = 0;
		}
		// 暂停中
		else if( isPause )
		{
			// A coordinate of 0 means no touch is pending, so a touch exactly on x 0 or y 0 is
			// ignored.
			if( pointerX != 0 && pointerY != 0 )
			{
				pointerPause();
				pointerX = 0;
				pointerY = 0;
			}
			if( keyCodePressed != 0 )
			{
				keyPause();
				keyCodePressed = 0;
			}
		}
		//界面
		else
		{
			// Pointer handling runs before key handling, so a touch translated into keyCodePressed
			// is dispatched by the key switch in this same call.
			if( pointerX != 0 && pointerY != 0 )
			{
				switch( Game.state )
				{
					case Game.STATE_LOGO:
						pointerLogo();
						break;
					case Game.STATE_CG:
						pointerCg();
						break;
					case Game.STATE_COVER:
						pointerCover();
						break;
					case Game.STATE_STANDARD:
						pointerStandard();
						break;
					case Game.STATE_MENU:
						pointerMenu();
						break;
					case Game.STATE_OPTIONS:
						pointerOptions();
						break;
					case Game.STATE_HELP:
						pointerHelp();
						break;
					case Game.STATE_ABOUT:
						pointerAbout();
						break;
					case Game.STATE_LOADING:
						pointerLoading();
						break;
					case Game.STATE_PAY_INFO:
						pointerPayInfo();
						break;
					case Game.STATE_SCORE:
						pointerScore();
						break;
				}
				// Coordinates are cleared so each touch is handled once.
				pointerX = 0;
				pointerY = 0;
			}
			if( keyCodePressed != 0 )
			{
				switch( Game.state )
				{
					case Game.STATE_LOGO:
						keyLogo();
						break;
					case Game.STATE_CG:
						keyCg();
						break;
					case Game.STATE_COVER:
						keyCover();
						break;
					case Game.STATE_STANDARD:
						keyStandard();
						break;
					case Game.STATE_MENU:
						keyMenu();
						break;
					case Game.STATE_OPTIONS:
						keyOptions();
						break;
					case Game.STATE_HELP:
						keyHelp();
						break;
					case Game.STATE_ABOUT:
						keyAbout();
						break;
					case Game.STATE_LOADING:
						keyLoading();
						break;
					case Game.STATE_PAY_INFO:
						keyPayInfo();
						break;
					case Game.STATE_SCORE:
						keyScore();
						break;
				}
				// The key is consumed after one dispatch.
				keyCodePressed = 0;
			}
			if( keyCodeReleased != 0 )
			{
				// Released keys are not acted on; the code is only cleared.
				keyCodeReleased = 0;
			}
		}
	}

	// ----------------------------------------------------
	// 更新
	// 状态切换
	private void stateFade()
	{
		// Each phase runs while countFade climbs to fadeFrameNumber + 1. A fade-in then just
		// closes, while a fade-out switches to Game.stateNext and opens a fade-in of the same
		// type. With 7 frames, the switch happens on the ninth tick.
		if( isFadeOn )
		{
			if( countFade <= fadeFrameNumber )
			{
				countFade++;
			}
			else
			{
				if( isFadeIn )
				{
					fadeClose();
				}
				else
				{
					// From STANDARD to STANDARD, the covered screen is held until game.count
					// reaches 10 before the state is rebuilt.
					if( Game.stateLast == Game.STATE_STANDARD && Game.stateNext == Game.STATE_STANDARD )
					{
						if( game.count < 10 )
						{
							game.count++;
						}
						else
						{
							// STATE_NULL as stateNext starts the fade-in without changing screens.
							if( Game.stateNext != Game.STATE_NULL )
							{
								setStateAndUpdateRes( Game.stateNext );
							}
							fadeOpen( fadeType, true );
						}
					}
					else
					{
						if( Game.stateNext != Game.STATE_NULL )
						{
							setStateAndUpdateRes( Game.stateNext );
						}
						fadeOpen( fadeType, true );
					}
				}
			}
		}
	}

	private void logicPause()
	{

	}

	private void logicLogo()
	{
		// From count 0, index becomes 1 on the 21st tick, and the cutscene starts on the tick
		// after that.
		if( game.index < 1 )
		{
			if( game.count < 20 )
			{
				game.count++;
			}
			else
			{
				game.index++;
				game.count = 0;
			}
		}
		else
		{
			setStateAndUpdateRes( Game.STATE_CG );
		}
	}

	private void logicCg()
	{
		// Advances one frame per tick until game.count reaches the frame count. Then, guarded by
		// CGend, it loads the second cutscene once, restarts the count and sets the flags drawCg
		// waits for.
		if( game.count < animationPlayer.getFrameCount() )
		{
			animationPlayer.update();
			game.count++;
		}
		else if (!CGend)
		{
			createCGRes();
			game.count = 0;
			cgIndex = 1;
			CGend = true;
		}
	}

	private void logicCover()
	{
		// game.count keeps rising on the cover. The crane loops by swapping actions 0 and 1
		// whenever one reaches its last frame.
		game.count++;
		if(craneSpx != null)
		{
			switch( craneSpx.getAction() )
			{
				case 0:
					if( craneSpx.getSequence() >= craneSpx.getSequenceFrameNumber() - 1)
					{
						craneSpx.setAction( 1 );
					}
					break;
				case 1:
					if( craneSpx.getSequence() >= craneSpx.getSequenceFrameNumber() - 1 )
					{
						craneSpx.setAction( 0 );
					}
					break;
			}
		}
	}

	/**
	 * Tick counter for the brush stroke in logicStandard: values 0 and 1 animate, and 2 charges
	 * the ink and resets the counter.
	 */
	private int		tempIndex;

	private void logicStandard()
	{
		// showPause freezes the board; only the blink counter advances.
		if( showPause )
		{
			pauseCount++;
		}
		else
		{
			// Board logic waits for the tutorial start overlay to close, matching drawStandard's
			// reveal.
			if( !showStartTeach )
			{
				if( showTeach && showBrush )
				{
					logicTeach();
				}
				// Ink sprites rest paused on frame 0, and the cell under the brush is resumed each
				// tick, so only it animates from rest.
				for( int i = 0; i < game.inkArray.length; i++ )
				{
					if(game.inkArray[i]!=null && game.inkArray[i].getSequence() == 0)
					{
						game.inkArray[i].setActionPlayPause( true );
					}
					if(game.inkArray[game.brushIndex]!=null && game.brushIndex == i)
					{
						game.inkArray[game.brushIndex].setActionPlayPause( false );
					}
				}
				// The brush and ink label sprites also pause whenever they return to frame 0.
				if(brushSpx.getSequence() == 0)
				{
					brushSpx.setActionPlayPause( true );
				}
				if( textInkSpx.getSequence() == 0 )
				{
					textInkSpx.setActionPlayPause( true );
				}
				// Combo displays last until conKillCount passes 10 ticks; the flash sprite is then
				// rewound for the next combo.
				if( showAllKill || showConKill )
				{
					if(game.conKillCount < 10)
					{
						game.conKillCount++;
					}
					else
					{
						showAllKill = false;
						showConKill = false;
						flashSpx.setSequence( 0 );
						game.conKillCount = 0;
					}
				}
				// Counts cells that still hold ink; 0 means the board is cleared.
				int tempInkNumber = 0;
				for( int i = 0; i < 36; i++ )
				{
					if( game.inkArray[i] != null )
					{
						tempInkNumber++;
					}
				}
				
				// Actions 0 and 2 freeze on their last frame to wait for a key. Actions 1 and 3 on
				// their last frame fade to a fresh STANDARD and raise levelNumber.
				if( (levelEndSpx.getAction() == 0 || levelEndSpx.getAction() == 2)
					&& levelEndSpx.getSequence() == levelEndSpx.getSequenceFrameNumber() - 1 )
				{
					levelEndSpx.setActionPlayPause( true );
				}
				if( (levelEndSpx.getAction() == 1 || levelEndSpx.getAction() == 3)
					&& levelEndSpx.getSequence() == levelEndSpx.getSequenceFrameNumber() - 1 )
				{
					
					levelEndSpx.setActionPlayPause( true );
					setStateAndFadeOn( Game.STATE_STANDARD );
					game.levelNumber++;
				}
				
				// The end checks run only while game.checkSmallInk() returns true.
				if( game.checkSmallInk() )
				{
					// A cleared board with no combo showing ends the tutorial or the level. Action
					// 2 is picked when levelInkNumber equals levelTotalInkNumber.
					if( !showLevelEnd && !showFail && tempInkNumber == 0
						&& !showConKill && !showAllKill )
					{
						if( showTeach )
						{
							showTeachEnd = true;
						}
						else
						{
							showLevelEnd = true;
							showAnyKey = true;
							if( game.levelInkNumber == game.levelTotalInkNumber )
							{
								levelEndSpx.setAction( 2 );
								levelEndSpx.setActionPlayPause( false );
							}
							else
							{
								levelEndSpx.setAction( 0 );
								levelEndSpx.setActionPlayPause( false );
							}
						}
					}
					// Running out of ink before the level ends records the score and opens the
					// fail panel.
					if( !showLevelEnd && !showFail && game.inkNumber == 0 )
					{
						game.doScore( game.inkScore );
						showFail = true;
						showAnyKey = true;
					}
					if( !showLevelEnd && !showFail )
					{
						// showBrush turns on once all 36 cells are revealed, letting the tutorial
						// cursor and its logic run.
						int tempInt=0;
						for( int i = 0; i < 36; i++ )
						{
							if( game.showInk[i] )
							{
								tempInt++;
								if(tempInt == 36)
								{
									showBrush = true;
								}
							}
						}
					}
				}
				
				// The stroke spans three ticks: the first calls changeInkAction on the brushed
				// cell, the second waits, and the third charges one ink and resets.
				if( showBrushEffect )
				{
					if( tempIndex < 2 )
					{
						if( tempIndex == 0 )
						{
							game.changeInkAction( game.brushIndex );
						}
						tempIndex++;
					}
					else
					{
						game.inkNumber--;
						showBrushEffect = false;
						tempIndex = 0;
					}
				}
				// Collisions are checked before small inks move. Each ink then moves SMALLINKSPEED
				// in its action's direction (0 up, 1 right, 2 down, 3 left) and is dropped once
				// past its edge: y below 70, x past WIDTH_GAME − 10, y past HEIGHT_GAME − 70, or x
				// below 10.
				game.checkCollide();
				for( int j = 0; j < 36; j++ )
				{
					for( int i = 0; i < 4; i++ )
					{
						if( game.showSmallInk[j] )
						{
							if( game.smallInkArray[j][i] != null )
							{
								switch( game.smallInkArray[j][i].getAction() )
								{
									//up
									case 0:
										game.smallInkArray[j][i].setPosition(
											game.smallInkArray[j][i].getX(),
											game.smallInkArray[j][i].getY() - Game.SMALLINKSPEED );
										if( game.smallInkArray[j][i].getY() < 10 + 60 )
										{
											game.smallInkArray[j][i] = null;
										}
										break;
									//right
									case 1:
										game.smallInkArray[j][i].setPosition(
											game.smallInkArray[j][i].getX() + Game.SMALLINKSPEED,
											game.smallInkArray[j][i].getY() );
										if( game.smallInkArray[j][i].getX() > MyCanvas.WIDTH_GAME - 10 )
										{
											game.smallInkArray[j][i] = null;
										}
										break;
									//down
									case 2:
										game.smallInkArray[j][i].setPosition(
											game.smallInkArray[j][i].getX(),
											game.smallInkArray[j][i].getY() + Game.SMALLINKSPEED );
										if( game.smallInkArray[j][i].getY() > MyCanvas.HEIGHT_GAME - 70 )
										{
											game.smallInkArray[j][i] = null;
										}
										break;
									//left
									case 3:
										game.smallInkArray[j][i].setPosition(
											game.smallInkArray[j][i].getX() - Game.SMALLINKSPEED,
											game.smallInkArray[j][i].getY() );
										if( game.smallInkArray[j][i].getX() < 10 )
										{
											game.smallInkArray[j][i] = null;
										}
										break;
								}
							}
						}
					}
				}
			}
		}
		//引导游戏结束，购买游戏
		if( game.levelNumber == 1 && !game.isPayOn[0] )
		{
			// Runs even while showPause is set: once levelNumber has become 1 after the first
			// level, play without game.isPayOn[0] fades to state value 14.
			setStateAndFadeOn( (byte) 14 );
		}
	}

	public void logicTeach()
	{
		// Advances the tutorial one step per call and does nothing while the five-key button is
		// up. A text step waits 10 ticks, then raises the button; once the text is hidden, the
		// step acts 20 ticks later and moves on. Steps 0, 1, 6 and 7 move brushIndex 0 → 1 → 7 →
		// 13 → 14 (+1, +6, +6, +1), while steps 2 to 5 and 8 start a brush stroke.
		if(!showTeachButton)
		{
			switch( teachIndex )
			{
				case 0:
					if( showTeachText )
					{
						if( teachCount < 10 )
						{
							teachCount++;
						}
						else
						{
							// Both branches raise the button; they differ only in teachCount: 10
							// when the page has more text below, 0 when it fits.
							if( yExcursion < game.strText[game.textPageIndex].length * MyCanvas.FONT_HEIGHT
								- game.textDrawAreaH )
							{
								teachCount = 10;
								showTeachButton = true;
							}
							else
							{
								showTeachButton = true;
								teachCount = 0;
							}
						}
					}
					else
					{
						if( teachCount < 20 )
						{
							teachCount++;
						}
						else
						{
							arrowSpx.setAction( 2 );
							// Step 0 moves the brush one cell right and opens the next text page
							// at its top.
							game.brushIndex++;
							game.textPageIndex++;
							yExcursion = 0;
							teachIndex++;
							teachCount = 0;
							showTeachText = true;
						}
					}
					break;
				case 1:
					if( showTeachText )
					{
						if( teachCount < 10 )
						{
							teachCount++;
						}
						else
						{
							if( yExcursion < game.strText[game.textPageIndex].length * MyCanvas.FONT_HEIGHT
								- game.textDrawAreaH )
							{
								teachCount = 10;
								showTeachButton = true;
							}
							else
							{
								showTeachButton = true;
								teachCount = 0;
							}
						}
					}
					else
					{
						if( teachCount < 20 )
						{
							teachCount++;
						}
						else
						{
							game.brushIndex += (60 / 10);
							game.textPageIndex++;
							yExcursion = 0;
							teachIndex++;
							teachCount = 0;
							showTeachText = true;
						}
					}
					break;
				case 2:
				case 3:
				case 4:
					if( showTeachText )
					{
						if( teachCount < 10 )
						{
							teachCount++;
						}
						else
						{
							if( yExcursion < game.strText[game.textPageIndex].length * MyCanvas.FONT_HEIGHT
								- game.textDrawAreaH )
							{
								teachCount = 10;
								showTeachButton = true;
							}
							else
							{
								showTeachButton = true;
								teachCount = 0;
							}
						}
					}
					else
					{
						if( teachCount < 20 )
						{
							teachCount++;
						}
						else
						{
							// Steps 2 to 4 each brush the current cell and open the next page with
							// its text shown.
							showBrushEffect = true;
							teachIndex++;
							teachCount = 0;
							game.textPageIndex++;
							yExcursion = 0;
							showTeachText = true;
						}
					}
					break;
				case 5:
					if( showTeachText )
					{
						if( teachCount < 10 )
						{
							teachCount++;
						}
						else
						{
							if( yExcursion < game.strText[game.textPageIndex].length * MyCanvas.FONT_HEIGHT
								- game.textDrawAreaH )
							{
								teachCount = 10;
								showTeachButton = true;
							}
							else
							{
								showTeachButton = true;
								teachCount = 0;
							}
						}
					}
					else
					{
						if( teachCount < 20 )
						{
							teachCount++;
						}
						else
						{
							// Step 5 does not set showTeachText, and steps 6 and 7 ignore it,
							// running on the 20-tick timer alone.
							showBrushEffect = true;
							teachIndex++;
							teachCount = 0;
							game.textPageIndex++;
							yExcursion = 0;
						}
					}
					break;
				case 6:
					if( teachCount < 20 )
					{
						teachCount++;
					}
					else
					{
						game.brushIndex += (60 / 10);
						arrowSpx.setAction( 1 );
						teachIndex++;
						teachCount = 0;
					}
					break;
				case 7:
					if( teachCount < 20 )
					{
						teachCount++;
					}
					else
					{
						game.brushIndex++;
						// Step 7 reopens the text for step 8.
						showTeachText = true;
						teachIndex++;
						teachCount = 0;
					}
					break;
				case 8:
					if( showTeachText )
					{
						if( teachCount < 10 )
						{
							teachCount++;
						}
						else
						{
							if( yExcursion < game.strText[game.textPageIndex].length * MyCanvas.FONT_HEIGHT
								- game.textDrawAreaH )
							{
								teachCount = 10;
								showTeachButton = true;
							}
							else
							{
								showTeachButton = true;
								teachCount = 0;
							}
						}
					}
					else
					{
						// Step 8 brushes once the text is hidden and moves teachIndex to 9, where
						// no case applies.
						showBrushEffect = true;
						teachIndex++;
						teachCount = 0;
					}
					break;
			}
		}
		
	}
	
	private void logicMenu()
	{
		game.count++;
	}

	private void logicOptions()
	{
		
	}

	private void logicHelp()
	{
		// Only advances game.count, which drawHelp uses for its arrow bob.
		game.count++;
	}

	private void logicAbout()
	{
		game.count++;
	}

	private void logicLoading()
	{
		// Counts 30 ticks, then marks loading finished and starts the fade to STANDARD.
		// stateUpdate stops calling this once the fade is on, so the fade is started once.
		if( game.count < 30 )
		{
			switch( game.count )
			{
				default:
					game.count++;
					break;
			}
		}
		else
		{
			showLoadingFinal = true;
			setStateAndFadeOn( Game.STATE_STANDARD );
			game.count++;
		}
	}

	private void logicScore()
	{
		
	}

	public final void stateUpdate()
	{
		// The first call after Game.isLogicOn is cleared only sets it back, skipping one tick.
		// Otherwise, unless paused, the current screen's logic runs while no fade is on, and
		// stateFade runs after it, so a fade started this tick begins counting at once.
		if( Game.isLogicOn )
		{
			if( isPause )
			{
				logicPause();
			}
			else
			{
				if( !isFadeOn )
				{
					switch( Game.state )
					{
						case Game.STATE_LOGO:
							logicLogo();
							break;
						case Game.STATE_CG:
							logicCg();
							break;
						case Game.STATE_COVER:
							logicCover();
							break;
						case Game.STATE_STANDARD:
							logicStandard();
							break;
						case Game.STATE_MENU:
							logicMenu();
							break;
						case Game.STATE_OPTIONS:
							logicOptions();
							break;
						case Game.STATE_HELP:
							logicHelp();
							break;
						case Game.STATE_ABOUT:
							logicAbout();
							break;
						case Game.STATE_LOADING:
							logicLoading();
							break;
					}
				}
				stateFade();
			}
		}
		else
		{
			Game.isLogicOn = true;
		}
	}
}
