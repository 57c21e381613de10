/*
 * Holds the state and rules of a game played on a 6 by 6 board of ink sprites, along with screen
 * state, text pages and a purchase table. init prepares the purchase table and then loads saved
 * data through MyOption. setState switches screens and resets the per-screen counters. Each level
 * starts with initLevel, which fills the board through createLevelInk. A hit goes through
 * changeInkAction, which either lowers an ink one step or pops it, and checkCollide feeds the
 * splash sprites of popped cells back into changeInkAction so pops can chain. doScore inserts a
 * final score into a five-entry table and saves it, and inkUp spends a tool on every ink at once.
 */
package com.android.md;

import com.android.engine.sprite.SpriteX;
import com.android.engine.tools.Util;

public class Game {
	public final static byte PAY_LEVEL = 0;
	public final static byte PAY_START = 1;
	public final static byte PAY_DOUBLE = 2;
	public final static byte PAY_TOOLS = 3;

	public final static byte STATE_NULL = -1;
	public final static byte STATE_LOGO = 0;
	public final static byte STATE_CG = 1;
	public final static byte STATE_COVER = 2;
	public final static byte STATE_STANDARD = 3;
	public final static byte STATE_MENU = 8;
	public final static byte STATE_OPTIONS = 9;
	public final static byte STATE_HELP = 10;
	public final static byte STATE_ABOUT = 11;
	public final static byte STATE_LOADING = 12;
	public final static byte STATE_PAY_INFO = 14;
	public final static byte STATE_SCORE = 15;

	public final static byte TEXT_TYPE_HELP = 1;
	public final static byte TEXT_TYPE_ABOUT = 2;
	public final static byte TEXT_TYPE_TEACH = 3;
	public final static byte TEXT_TYPE_PAYMENU = 4;
	public final static byte TEXT_TYPE_PAYINFO = 5;

	MyOption mo;
	/**
	 * Static, so the current, previous and pending states are shared by every Game instance;
	 * setState is the only method here that writes them.
	 */
	public static byte state = STATE_NULL;
	public static byte stateNext;
	public static byte stateLast;
	public byte index;
	public byte menuIndex;
	public byte menuItemNumber;
	public byte indexPayPort;
	public byte payMenuBeforeState;
	public int count;
	public int CGcount;

	public String[] strMenu = { "游戏设置", "游戏帮助", "回主菜单" };
	public String[] strPayMenu = { "开启关卡", "更胜一筹", "事半功倍", "泼墨" };
	public String[] strOptions = { "声音" };
	public String[] strPayCards;
	public String[] strPayType;
	public boolean isSend;
	public byte[] paySendNum;
	public int toolsNumber;
	public byte payInfoBeforeState;
	/**
	 * Holds a single entry, so the pay-info loop in createText fills only page 0 of strText.
	 */
	private String[] payInfoStr = { "只需要4元即"
			+ "可购买完整游戏！无需购买任何" + "其他计费点！还您一个纯净的游戏体验！)" };
	public String strPayAlways;
	public String[] payActionType;
	public byte[] paySandCount;
	public SpriteX[] inkArray;
	/**
	 * A pair of parallel leaderboards that doScore keeps in descending score order; levelArray[k]
	 * holds the level (levelNumber + 1) reached with scoreArray[k].
	 */
	public int scoreArray[] = new int[5];
	public int levelArray[] = new int[5];
	/**
	 * Indexed by board cell (0 to 35): four splash sprites per cell, a flag marking a popped cell
	 * whose splashes are live, and showInk, which initLevel clears.
	 */
	public SpriteX[][] smallInkArray;
	public boolean[] showSmallInk = new boolean[36];
	public boolean[] showInk = new boolean[36];
	public int showInkIndex;
	public int showInkCount;
	public int inkNumber;
	public int inkScore;
	public static boolean isLogicOn = false;
	public MyView view;
	public boolean payStart;
	public boolean payLevel, payDouble;
	public int levelNumber;
	public int levelInkNumber;
	public int levelTotalInkNumber;
	public int brushIndex;
	public int levelRandom;
	public int conKillCount;
	public boolean[] isPayOn;
	public byte payType;
	public byte payTypeNumber;
	public byte paySendPrice;
	public byte payIndex;
	public byte[] payTypePrice;
	public int textPageIndex;
	public byte textPageNumber;
	public int textDrawX, textDrawY;
	public int textDrawAreaX, textDrawAreaY;
	public int textDrawAreaW, textDrawAreaH;
	public byte textLineNumber;
	public String[][] strText;
	/**
	 * Pixel spacing between cells: cell i sits at x = i % 6 * 36 + 30, y = i / 6 * 36 + 70, so
	 * cell 14 (row 2, column 2) is drawn at (102, 142).
	 */
	public static final int INKDISTANCE = 36;
	public static final int SMALLINKSPEED = 11;
	public boolean doInkUp;

	// //////////////////////////////////////////////////////////////////////////////////////////
	// 初始化游戏信息
	// //////////////////////////////////////////////////////////////////////////////////////////

	public void init(MyView myView) {
		view = myView;
		payInit();
		mo = new MyOption();
		// 读取游戏已得分数
		mo.loadData((byte) 3, this);
		mo.loadData((byte) 1, this);
	}

	/**
	 * Records the old state in stateLast, clears stateNext and the per-screen counters, and sets
	 * the item count for the new screen (7 for cover, 3 for menu, 1 for options, 0 for every other
	 * state). It then zeroes the view scroll offsets and leaves isLogicOn false.
	 */
	public void setState(byte newState) {
		stateLast = state;
		stateNext = STATE_NULL;
		index = 0;
		count = 0;
		menuItemNumber = 0;
		switch (newState) {
		case STATE_COVER:
			menuItemNumber = 7;
			break;

		case STATE_MENU: {
			menuItemNumber = 3;
			break;
		}

		case STATE_OPTIONS: {
			menuItemNumber = 1;
			break;
		}
		}

		view.xExcursion = 0;
		view.yExcursion = 0;
		state = newState;
		isLogicOn = false;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// 字体输出
	// //////////////////////////////////////////////////////////////////////////////////////////
	public void createText(byte type) {
		switch (type) {
		case TEXT_TYPE_HELP:
			textDrawX = 20;
			textDrawY = 90;
			textDrawAreaX = 20;
			textDrawAreaY = 90;
			textDrawAreaW = 200;
			textDrawAreaH = 150;
			textPageNumber = 1;
			String bufferHelp = Util.readTextFileUnicode("info/info_help.bmt");
			strText = new String[textPageNumber][];
			strText[0] = Util.getStringSub(MyCanvas.paint, bufferHelp,
					textDrawAreaW);
			break;

		case TEXT_TYPE_ABOUT:
			textDrawX = 40;
			textDrawY = 90;
			textDrawAreaX = 40;
			textDrawAreaY = 90;
			textDrawAreaW = 160;
			textDrawAreaH = 150;
			textPageNumber = 1;
			strText = new String[textPageNumber][];
			strText[0] = Util.getStringSub(MyCanvas.paint, Util
					.readTextFileUnicode("info/info_about.bmt"), textDrawAreaW);
			break;

		case TEXT_TYPE_PAYINFO:
			textDrawX = 35;
			textDrawY = 163;
			textDrawAreaX = 35;
			textDrawAreaY = 163;
			textDrawAreaW = 180;
			textDrawAreaH = 300;
			// Six page slots are allocated, but the loop fills one slot per payInfoStr entry and
			// leaves the rest null; releaseText skips null pages.
			textPageNumber = 6;
			strText = new String[textPageNumber][];
			for (int i = 0; i < payInfoStr.length; i++) {
				strPayAlways = "";
				strText[i] = Util.getStringSub(MyCanvas.paint, payInfoStr[i]
						+ strPayAlways, textDrawAreaW);
			}
			break;
		}
	}

	/**
	 * Zeroes the layout fields and nulls every line and page, so the next createText starts from
	 * zero pages; it also works when strText is already null.
	 */
	public void releaseText() {
		textDrawX = 0;
		textDrawY = 0;
		textDrawAreaW = 0;
		textDrawAreaH = 0;
		textPageNumber = 0;
		textPageIndex = 0;
		textLineNumber = 0;
		if (strText != null) {
			for (int i = 0; i < strText.length; i++) {
				if (strText[i] != null) {
					for (int j = 0; j < strText[i].length; j++) {
						strText[i][j] = null;
					}
				}
			}
			strText = null;
		}
	}

	/**
	 * Builds six parallel purchase tables (price, label, card text, action code, enabled flag).
	 * Only slot 0 is filled, with price 4 and action code "17"; slots 1 to 5 keep their default 0
	 * or null, and every isPayOn flag starts false.
	 */
	public void payInit() {
		payTypeNumber = 6;
		payTypePrice = new byte[payTypeNumber];
		strPayType = new String[payTypeNumber];
		strPayCards = new String[payTypeNumber];
		isPayOn = new boolean[payTypeNumber];

		payType = 0;
		payIndex = 0;
		int j = 0;
		payTypePrice[j] = 4;
		strPayType[j] = "购买关卡";
		payActionType = new String[payTypeNumber];
		payActionType[j++] = "17";

		for (int i = 0; i < isPayOn.length; i++) {
			isPayOn[i] = false;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// 关卡初始化
	// //////////////////////////////////////////////////////////////////////////////////////////
	public void initLevel() {
		if (levelNumber == 0) {
			inkScore = 0;
			// 判断是否购买刷墨笔
			if (payStart) {
				inkNumber = 50;
			} else {
				inkNumber = 10;
			}
		}
		brushIndex = 0;
		levelInkNumber = 0;
		for (int i = 0; i < showInk.length; i++) {
			showInk[i] = false;
		}
		showInkCount = 0;
		showInkIndex = 0;
		createLevelInk();
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// 关卡随机墨水
	// //////////////////////////////////////////////////////////////////////////////////////////
	public void createLevelInk() {
		inkArray = new SpriteX[36];
		smallInkArray = new SpriteX[36][4];

		for (int i = 0; i < inkArray.length; i++) {
			if (this.view.showTeach) {
				// Teaching layout: multiples of 5 and cells 14, 18 and 32 get type 1; cells 12, 24
				// and 27 get type 2; cells 23 and 28 get type 3; cell 7 gets type 4; every other
				// cell is empty. The multiple-of-5 test runs first.
				if (i % 5 == 0 || i == 14 || i == 18 || i == 32) {
					levelRandom = 1;
				} else if (i == 12 || i == 24 || i == 27) {
					levelRandom = 2;
				} else if (i == 23 || i == 28) {
					levelRandom = 3;
				} else if (i == 7) {
					levelRandom = 4;
				} else {
					levelRandom = 0;
				}
			} else {
				// The thresholds on the roll shift with the level. For example, a roll of 50 gives
				// type 2 below level 5 (above 40, at most 55), type 2 from level 5 to 9 (above 30,
				// at most 50), and type 3 from level 10 on (above 40, at most 60). Rolls above 85,
				// or above 80 from level 10, leave the cell empty.
				if (levelNumber < 5) {
					levelRandom = Util.getRandomInt(100);
					if (levelRandom <= 40) {
						levelRandom = 1;
					} else if (levelRandom <= 55) {
						levelRandom = 2;
					} else if (levelRandom <= 70) {
						levelRandom = 3;
					} else if (levelRandom <= 85) {
						levelRandom = 4;
					} else {
						levelRandom = 0;
					}
				} else if (levelNumber < 10) {
					levelRandom = Util.getRandomInt(100);
					if (levelRandom <= 30) {
						levelRandom = 1;
					} else if (levelRandom <= 50) {
						levelRandom = 2;
					} else if (levelRandom <= 70) {
						levelRandom = 3;
					} else if (levelRandom <= 85) {
						levelRandom = 4;
					} else {
						levelRandom = 0;
					}
				} else {
					levelRandom = Util.getRandomInt(100);
					if (levelRandom <= 20) {
						levelRandom = 1;
					} else if (levelRandom <= 40) {
						levelRandom = 2;
					} else if (levelRandom <= 60) {
						levelRandom = 3;
					} else if (levelRandom <= 80) {
						levelRandom = 4;
					} else {
						levelRandom = 0;
					}
				}
			}

			switch (levelRandom) {
			// Empty cells still get four splash sprites placed at the cell position.
			case 0:
				inkArray[i] = null;
				for (int j = 0; j < 4; j++) {
					switch (j) {
					case 0:
					case 1:
					case 2:
					case 3:
						smallInkArray[i][j] = new SpriteX(view.smallInkSpd);
						smallInkArray[i][j].setAction(j);
						smallInkArray[i][j].setPosition(i % 6 * INKDISTANCE
								+ 30, i / 6 * INKDISTANCE + 70);
						break;
					}
				}
				break;

			case 1:
			case 2:
			case 3:
			case 4:
				levelTotalInkNumber++;
				inkArray[i] = new SpriteX(view.inkSpd);
				// An ink's action is the number of hits left before it pops, minus one: action 0
				// pops on the next hit, and type 4 (action 3) needs four hits.
				inkArray[i].setAction(levelRandom - 1);
				inkArray[i].setPosition(i % 6 * INKDISTANCE + 30, i / 6
						* INKDISTANCE + 70);

				for (int j = 0; j < 4; j++) {
					switch (j) {
					case 0:
					case 1:
					case 2:
					case 3:
						smallInkArray[i][j] = new SpriteX(view.smallInkSpd);
						smallInkArray[i][j].setAction(j);
						smallInkArray[i][j].setPosition(i % 6 * INKDISTANCE
								+ 30, i / 6 * INKDISTANCE + 70);
						break;
					}
				}
				break;
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// 删除关卡墨水
	// //////////////////////////////////////////////////////////////////////////////////////////
	public void releaseLevelInk() {
		for (int i = 0; i < 36; i++) {
			if (inkArray[i] != null) {
				inkArray[i] = null;
			}
			showSmallInk[i] = false;
		}
		inkArray = null;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// 设置墨水的动作
	// //////////////////////////////////////////////////////////////////////////////////////////
	public void changeInkAction(int index) {
		if (inkArray[index] == null) {
			inkArray[index] = new SpriteX(view.inkSpd);
			inkArray[index].setAction(3);
			inkArray[index].setPosition(index % 6 * INKDISTANCE + 30, index
					/ 6 * INKDISTANCE + 70);
			showSmallInk[index] = false;
			for (int j = 0; j < 4; j++) {
				switch (j) {
				case 0:
					smallInkArray[index][j] = new SpriteX(view.smallInkSpd);
					smallInkArray[index][j].setAction(j);
					smallInkArray[index][j].setPosition(index % 6 * INKDISTANCE
							+ 30, index / 6 * INKDISTANCE + 70);
					break;

				case 1:
					smallInkArray[index][j] = new SpriteX(view.smallInkSpd);
					smallInkArray[index][j].setAction(j);
					smallInkArray[index][j].setPosition(index % 6 * INKDISTANCE
							+ 30, index / 6 * INKDISTANCE + 70);
					break;

				case 2:
					smallInkArray[index][j] = new SpriteX(view.smallInkSpd);
					smallInkArray[index][j].setAction(j);
					smallInkArray[index][j].setPosition(index % 6 * INKDISTANCE
							+ 30, index / 6 * INKDISTANCE + 70);
					break;

				case 3:
					smallInkArray[index][j] = new SpriteX(view.smallInkSpd);
					smallInkArray[index][j].setAction(j);
					smallInkArray[index][j].setPosition(index % 6 * INKDISTANCE
							+ 30, index / 6 * INKDISTANCE + 70);
					break;
				}
			}
			return;
		}
		switch (inkArray[index].getAction()) {
		case 0:
			if (inkArray[index] != null) {
				inkArray[index] = null;
				levelInkNumber++;
				mo.voiceStart((byte) 2);
				// Score per pop rises with the number of pops this level: pops 1 to 9 give 100, 10
				// to 19 give 200, 20 to 29 give 300, and later pops give 400, so the 10th pop
				// already earns 200.
				if (levelInkNumber < 10) {
					inkScore += 100;
				} else if (levelInkNumber < 20) {
					inkScore += 200;
				} else if (levelInkNumber < 30) {
					inkScore += 300;
				} else {
					inkScore += 400;
				}

				int tempNumber = 0;

				// A cleared board takes precedence over the milestones: if the 10th pop is also
				// the last one, the bonus is 10 inks with showAllKill, not 1. The milestones give
				// 1, 3 and 5 inks at the 10th, 20th and 30th pop; payDouble doubles the bonus, so
				// the 20th pop then adds 6 inks.
				if (levelInkNumber == levelTotalInkNumber) {
					tempNumber = 10;
					this.view.showAllKill = true;
				} else if (levelInkNumber == 10) {
					tempNumber = 1;
					this.view.showConKill = true;
				} else if (levelInkNumber == 20) {
					tempNumber = 3;
					this.view.showConKill = true;
				} else if (levelInkNumber == 30) {
					tempNumber = 5;
					this.view.showConKill = true;
				}

				if (payDouble) {
					tempNumber *= 2;
				}

				view.flashSpx.setSequence(0);
				inkNumber += tempNumber;
				if (conKillCount != 0) {
					conKillCount = 0;
				}
			}
			// Set even though the ink is gone, so checkCollide begins testing this cell's splashes
			// against other inks.
			showSmallInk[index] = true;
			break;

		case 1:
			inkArray[index].setAction(0);
			break;

		case 2:
			inkArray[index].setAction(1);
			break;

		case 3:
			inkArray[index].setAction(2);
			break;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// 碰撞检查
	// //////////////////////////////////////////////////////////////////////////////////////////

	public void checkCollide() {
		for (int i = 0; i < 36; i++) {
			if (showSmallInk[i]) {
				for (int j = 0; j < 4; j++) {
					if (smallInkArray[i][j] != null) {
						for (int k = 0; k < 36; k++) {
							// The splash is checked again because a hit earlier in this k loop
							// nulls it, which ends its tests.
							if (inkArray[k] != null && smallInkArray[i][j] != null) {
								if (smallInkArray[i][j].isFrameCollidesWith(
										inkArray[k], 0, 0, true)) {
									smallInkArray[i][j] = null;
									changeInkAction(k);
								}
							}
						}
					}
				}
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// 小墨水是否消失检查
	// //////////////////////////////////////////////////////////////////////////////////////////

	public boolean checkSmallInk() {
		for (int i = 0; i < 36; i++) {
			if (showSmallInk[i]) {
				for (int j = 0; j < 4; j++) {
					if (smallInkArray[i][j] != null) {
						return false;
					}
				}
			}
		}
		return true;
	}

	// //////////////////////////////////////////////////////////////////////////////////////////
	// 计分
	// //////////////////////////////////////////////////////////////////////////////////////////
	public void doScore(int score) {
		for (int i = 0; i < scoreArray.length; i++) {
			if (i == 0) {
				if (score > scoreArray[scoreArray.length - 1 - i]) {
					scoreArray[scoreArray.length - 1 - i] = score;
					levelArray[levelArray.length - 1 - i] = levelNumber + 1;
				} else {
					return;
				}
			} else {
				if (score > scoreArray[scoreArray.length - 1 - i]) {
					int tempScore = scoreArray[scoreArray.length - 1 - i];
					int tempLevel = levelArray[levelArray.length - 1 - i];
					scoreArray[scoreArray.length - 1 - i] = score;
					levelArray[levelArray.length - 1 - i] = levelNumber + 1;
					scoreArray[scoreArray.length - i] = tempScore;
					levelArray[levelArray.length - i] = tempLevel;
				}
			}
		}
		// 重新写入排行榜数据
		mo.saveData((byte) 1, this);
	}

	/**
	 * Lowers every live ink above action 0 by one step, bringing each one hit closer to popping
	 * without popping any. A tool is spent, and slot 3 saved, only when at least one ink changed.
	 */
	public void inkUp() {
		doInkUp = false;
		for (int i = 0; i < inkArray.length; i++) {
			if (inkArray[i] != null) {
				if (inkArray[i].getAction() != 0) {
					doInkUp = true;
					inkArray[i].setAction(inkArray[i].getAction() - 1);
				}
			}
		}

		if (doInkUp) {
			toolsNumber--;
			mo.saveData((byte) 3, this);
		}
	}

}
