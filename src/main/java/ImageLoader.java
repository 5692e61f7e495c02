/*
 * Loads the game's PNG images from /res/img/ into public fields, and draws single frames cut from
 * sprite sheets. The enter and exit screen methods set or clear display flags on CityGame, and the
 * exit methods drop the screen's image and request garbage collection. loadImages fills most
 * fields in one pass. The static draw helpers clip the Graphics to one cell, shift the whole sheet
 * so the wanted frame lands in that cell, then reset the clip. Every draw helper leaves the clip
 * at (0, 0, width-ctxOffsetX, height-ctxOffsetY), not at what the caller had before.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片加载器
 */
public final class ImageLoader {
	/**
	 * Rebuilt at the start of each loadImage call and set to null after a successful load.
	 */
	private StringBuffer imagePath = null;
	/**
	 * Shared result slot for loadImage. It holds the last image loaded, or null after a failed
	 * load.
	 */
	private Image str = null;
	public Image logoImage;
	public Image fmImage;
	public Image backgroundImage;
	public Image dxImage; 
	public Image[][] buildingTiles;
	public Image[] horseImages;
	public Image carImage;
	public Image nowBuildImage;
	public Image wuImage;
	
	public Image[] menuImages;
	public Image sysMenuFontImage;
	public Image menuBackImage;
	public Image menuCircleImage;
	public Image arrowImage;
	public Image selAllImage;
	public Image buildMenuImage;
	public Image wordSystemMenuImage;
	public Image wordLbImage;
	public Image statusBarImage;
	public Image wordButtonImage;
	public Image helpAllImage;
	public Image help0Image;
	public Image bHelpImage;
	public Image menuBgImage;
	public Image menuFont0Image;
	public Image menuFontAllImage;
	public Image timetableImage;//时间表
	public Image numberImage;//数字
	public Image bgwImage;
	public Image bgw1Image;
	public Image bwAllImage;
	public Image mapSelBgImage;
	public Image mapSelBgAllImage;
	public Image reGameWordImage;
	public Image reGameImage;
	public Image[] selPageButtonImages;
	/**
	 * logo
	 */
	public final void enterLogoScreen(final CityGame cg) {
		cg.logoShown = 1;
		loadImage("logo1");
		logoImage=loadImage("logo2");
	}
	
	public final void exitLogoScreen(final CityGame cg) {
		cg.logoShown = 0;
		logoImage = null;
		// Dropping the only reference held here lets the logo's memory be reclaimed; System.gc
		// only requests a collection.
		System.gc();
	}
	/**
	 * fm 画面
	 */
	public final void enterFmScreen(final CityGame cg) {
		cg.coverShown=1;
		fmImage=loadImage("fm");
	}
	
	public final static void disableNowBuild(CityGame cg){
		cg.nowBuildShown = 0;
	}
	public final static void enableNowBuild(CityGame cg){
		cg.nowBuildShown = 1;
	}
	public final static void enableWu(CityGame cg){
		cg.wuShown = 1;
	}
	public final void exitFmScreen(final CityGame cg) {
		cg.coverShown=0;
		fmImage=null;
		System.gc();
	}

	/**
	* 载入所有游戏中需要显示的图片
	*/
	public final void loadImages() {
		// The building sheet is cut into 23 columns by 2 rows of 20x20 tiles.
		buildingTiles = new Image[23][2];
		horseImages = new Image[31];
		dxImage = loadImage("dx");
		Image buildingAll = loadImage("building");
		for(int i = 0;i<buildingTiles.length;i++){
			for(int j = 0;j<2;j++){
				if(buildingTiles[i][j]==null){
					buildingTiles[i][j]=Image.createImage(20, 20);
				}
				// Anchor 20 is Graphics.TOP|LEFT. The sheet is drawn shifted so one cell lands at
				// the tile's origin. For example, i=3, j=1 draws at (-60,-20), copying sheet
				// pixels 60..79 by 20..39.
				buildingTiles[i][j].getGraphics().drawImage(buildingAll, -i*20, -j*20, 20);
			}
		}
		for(int i = 0; i<horseImages.length; i++) {
			if(horseImages[i] == null) {
				// Loads 31 frames by path, from "3dhourse/0" to "3dhourse/30".
				horseImages[i] = loadImage("3dhourse"+"/"+i);
			}	
		}
		// Background, nowbuild, wu and arrow images survive a repeat call because they load only
		// while null. The other fields are reloaded every time.
		if(backgroundImage==null){
			backgroundImage = loadImage("background");
		}	
		carImage = loadImage("carAll");
		if(nowBuildImage==null){
			nowBuildImage = loadImage("nowbuild");
		}
		if(wuImage==null){
			wuImage = loadImage("wu");
		}
		menuImages = new Image[5];
		for(int i = 0; i < 5; i++) {
			if(menuImages[i] == null) {
				menuImages[i] = loadImage("menu" + i);
			}
		}
		sysMenuFontImage = loadImage("sysmenufontAll");
		menuBackImage = loadImage("menuback");
		menuCircleImage = loadImage("menucircleall");
		if(arrowImage==null){
			arrowImage = loadImage("arrow");
		}
		selAllImage = loadImage("selallImg");
		buildMenuImage = loadImage("buildMenuall");
		wordSystemMenuImage = loadImage("wordsystemmenu");
		wordLbImage = loadImage("wordlbAll");
		statusBarImage = loadImage("statusbar");
		wordButtonImage = loadImage("wordbutton");
		helpAllImage = loadImage("whelpAll");
		help0Image = loadImage("whelp0");
		bHelpImage = loadImage("bhelp");
		menuBgImage = loadImage("menubg");
		menuFont0Image = loadImage("menufont0");
		menuFontAllImage = loadImage("menufontall");
		timetableImage = loadImage("timetable");
		numberImage = loadImage("shuziall");
		bgwImage = loadImage("bgw");
		bgw1Image = loadImage("bgw1");
		bwAllImage = loadImage("bwAll");
		reGameWordImage = loadImage("regameword");
		reGameImage = loadImage("regame");
		mapSelBgImage = loadImage("mapselubg");
		mapSelBgAllImage = loadImage("mapselbgAll");
		selPageButtonImages = new Image[2];
		for(int i =0;i<selPageButtonImages.length;i++){
			selPageButtonImages[i] = loadImage("selPageButton"+i);
		}
		
	}
	
	/**
	* 初始化图片
	* @param fileName 图片文件名（不含目录与后缀名）
	*/
	private Image loadImage(final String fileName) {
		this.imagePath=new StringBuffer("/res/img/");
		imagePath.append(fileName);
		imagePath.append(".png");
		try {
			// On IOException the name is printed and null is returned, so any field loaded here
			// can be null and is not retried.
			str = Image.createImage(imagePath.toString());
			imagePath = null;
		} catch(IOException ex) {
			System.out.println("s:"+fileName+"  e:"+ex.toString());
			str = null;
		}
		return str;
	}
	/**
	 * 简单滚动图片的工具方法，仅适用于两张图片，和两点坐标，不适合复杂场景
	 * @param ig
	 * 				画笔
	 * @param img
	 * 				图片
	 * @param offset
	 * 				偏移，影像向phase0移动和超过img右边界的部分
	 * @param phase0X
	 * 				第一张图左上角坐标x
	 * @param phase0Y
	 * 				第一张图左上角坐标y
	 * @param rectWidth
	 * 				影像宽限制
	 * @param rectHeight
	 * 				影像高限制
	 * @param ctxOffsetX
	 * 				画笔原点x
	 * @param ctxOffsetY
	 * 				画笔原点y
	 * @param width
	 * 				上下文宽度
	 * @param height
	 * 				上下文高度
	 * @param direction
	 * 				绘制方式: 0为正常绘制, 1为水平翻转绘制, 其他值不绘制
	 */
	public final static void drawScrollX(final Graphics ig,
							final Image img,
							final int offset,
							final int phase0X,final int phase0Y,
							final int rectWidth, final int rectHeight,
							final int ctxOffsetX, final int ctxOffsetY,
							final int width,final int height,
							final int direction) {
		ig.setClip(phase0X, phase0Y, rectWidth, rectHeight);
		switch(direction) {
		case 0:
			
			// Offset picks a frame column. With rectWidth 7 and offset 3, the sheet is drawn at
			// phase0X-21, so sheet columns 21..27 fill the clip.
			ig.drawImage(img, phase0X-offset*rectWidth, phase0Y, Graphics.LEFT|Graphics.TOP);
			break;
		case 1:
			// In the mirrored image the frame order is reversed. For a sheet 70 wide with
			// rectWidth 7 there are 10 frames, and offset 3 gives 7. The draw x becomes
			// phase0X-42, which shows mirrored pixels 42..48, the same frame 3 (original columns
			// 21..27) flipped.
			int numberSpriteW = img.getWidth()/rectWidth - offset;
			DirectUtils.getDirectGraphics(ig).drawImage(img,
					phase0X - numberSpriteW*rectWidth + rectWidth, 
					phase0Y, Graphics.LEFT|Graphics.TOP, 

			DirectGraphics.FLIP_HORIZONTAL);
			break;
		default:
			break;
		}
		
		//更新距离物理层原点(0,0)的距离
		ig.setClip(0,0,width-ctxOffsetX, height-ctxOffsetY);
	}
	/**
	 * 简单滚动图片的工具方法，仅适用于一张图片，不适合复杂场景，直接从头向尾滚动图片
	 * @param ig
	 * 				画笔
	 * @param img
	 * 				图片
	 * @param offset
	 * 				偏移，影像向phase0移动和超过img右边界的部分
	 * @param phase0X
	 * 				第一张图左上角坐标x
	 * @param phase0Y
	 * 				第一张图左上角坐标y
	 * @param rectWidth
	 * 				影像宽限制
	 * @param rectHeight
	 * 				影像高限制
	 * @param ctxOffsetX
	 * 				画笔原点x
	 * @param ctxOffsetY
	 * 				画笔原点y
	 * @param width
	 * 				上下文宽度
	 * @param height
	 * 				上下文高度
	 */
	public final static void drawClippedY(final Graphics ig,
			final Image img,
			final int offset,
			final int phase0X,final int phase0Y,
			final int rectWidth, final int rectHeight,
			final int ctxOffsetX, final int ctxOffsetY,
			final int width,final int height) {
		ig.setClip(phase0X, phase0Y, rectWidth, rectHeight);
		// This is the vertical form of direction 0: offset 2 with rectHeight 9 draws the image at
		// phase0Y-18, showing rows 18..26.
		ig.drawImage(img, phase0X,phase0Y-offset*rectHeight, Graphics.LEFT|Graphics.TOP);
		ig.setClip(0,0,width-ctxOffsetX, height-ctxOffsetY);
	}
	/**
	 * 绘制格子型图片的工具方法（格间参差不齐可变化）（格内独立）
	 * @see 在原图片上切出一个有效区域，在其他地方做动画
	 * @param ig
	 * 				画笔
	 * @param src
	 * 				原图
	 * @param tx
	 * 				格子x序号
	 * @param ty
	 * 				格子y序号
	 * @param phase0X
	 * 				绘制位置x
	 * @param phase0Y
	 * 				绘制位置y
	 * @param tileWidth
	 * 				格子宽
	 * @param tileHeight
	 * 				格子高
	 * @param ctxOffsetX
	 * 				画笔原点x
	 * @param ctxOffsetY
	 * 				画笔原点y
	 * @param width
	 * 				上下文宽度
	 * @param height
	 * 				上下文高度
	 */
	public final static void drawGridTile(final Graphics ig, final Image src,
										final int tx, final int ty,
										final int phase0X,final int phase0Y,
										final int tileWidth, final int tileHeight,
										final int ctxOffsetX,final int ctxOffsetY,
										final int width,final int height) {
		ig.setClip(phase0X,phase0Y, tileWidth, tileHeight);
		// For example, tx=4, ty=1 with 7x9 cells draws the source at (phase0X-28, phase0Y-9), so
		// source pixels 28..34 by 9..17 fill the clip.
		ig.drawImage(src, phase0X - tx*tileWidth,phase0Y-ty*tileHeight, Graphics.LEFT|Graphics.TOP);
		//更新距离物理层原点(0,0)的距离
		ig.setClip(0,0,width-ctxOffsetX, height-ctxOffsetY);
	}
	/**
	 * 按位置绘制数字字符串
	 */
	public final void drawNumberString(final String src,Graphics g,int x,int y,
			final int ctxOffsetX,final int ctxOffsetY,int type) {
		int shuziwidth = 0;
		int shuziheight = 9;
		int shuziwidth2 = 0;
		int srcLen=src.length();
		for(int i=0;i<srcLen;i++){
			int a=0;
			char shuzi = src.charAt(i);
			// The glyph column index is 10 for '-', 11 for '/', 12 for '$', and the digit's value
			// for '0'..'9'. Any other character makes parseInt throw NumberFormatException.
			switch(shuzi){
			case '-':a = 10;break;
			case '/':a = 11;break;
			case '$':a = 12;break;
			default:a = Integer.parseInt(src.substring(i, i+1));break;
			}
			shuziwidth=7;
			// Each glyph is 7x9, and type selects the row of numberImage. The caller's ctxOffsetX
			// and ctxOffsetY fill drawGridTile's width and height slots, with 0 for its offsets.
			// That leaves the clip at (0, 0, ctxOffsetX, ctxOffsetY).
			drawGridTile(g, numberImage, a, type, x+shuziwidth*i,y, shuziwidth, shuziheight, 0, 0, ctxOffsetX, ctxOffsetY);
			if(shuzi == '-'){
				// Glyphs after a '-' move 3 pixels left. In "-5", '-' is drawn at x and '5' at
				// x-3+7 = x+4.
				x=x-3;
			}
		}
	}
	
}
