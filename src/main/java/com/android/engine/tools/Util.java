/*
 * Static helpers for drawing and text code: loading PNG bitmaps and raw streams from the app
 * assets, descending insertion sorts, wrapping and slicing strings, rectangle tests, and integer
 * math. The only shared state is the static Random plus the _Project fields the methods read.
 * _Project.mContext or _Project.instance, and the canvas scale factors, must be set before the
 * asset and hit-test methods run. getDistanceFor2Point builds on getSquare and getSqrt, and
 * getRectTransformValue maps rectangles using the transform codes defined in Render.
 */
package com.android.engine.tools;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.Log;

import com.android.md._Project;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import org.apache.http.util.EncodingUtils;

public class Util 
{
	//******************************************************************************************
	//读取图片
	//******************************************************************************************
	public static Bitmap loadImage(String name)//name 为图片英文名字
	{
		// Stays null if the open or decode fails, so callers get null rather than an exception;
		// ".png" is appended to the name, so "hero" opens the asset hero.png.
		Bitmap img = null;
		try
		{
			AssetManager am = _Project.mContext.getAssets();
			InputStream is = am.open(name + ".png");
			img = BitmapFactory.decodeStream(is);
			is.close();
		}
		catch (Exception e) 
		{
			Log.i("TARG", "CREATE IMAGE ERROR");
		}
		return img;
	}
	//******************************************************************************************
	//****************************** 静态变量 *************************************************
	//******************************************************************************************
	public static Random rand = new Random();
	/**
	 * 返回一个随机正整数n[0,value-1]
	 * */
	public static int getRandomInt(int value)
	{
		// Masking with 0x7fffffff clears the sign bit so the remainder is never negative; for
		// example -5 masks to 2147483643, which with value 10 gives 3. A value of zero throws
		// ArithmeticException.
		return (rand.nextInt() & 0x7fffffff)%value;
	} 
 /**
  *从大到小 插入排序
  */
	public static byte[] arraySort(byte[] x)
    {
    	// Sorts in place and returns the same array. Each pass moves x[i] left while its left
    	// neighbour is smaller, so {3, 7, 5} becomes {7, 3, 5} and then {7, 5, 3}. Equal values
    	// are never swapped.
    	for(int i=0; i<x.length; i++)
        {
            for(int j=i; j>0 && x[j-1]<x[j]; j --)
            {
                byte temp = x[j];
                x[j]      = x[j-1];
                x[j-1]    = temp;
            }
        }
        return x;
    }
	/**
	 *从大到小 插入排序
	*/
	public static int[] arraySort(int[] x)
    {
        // Same descending insertion sort as the byte version, done in place on the given array.
        for(int i=0; i<x.length; i++)
        {
            for(int j=i; j>0 && x[j-1]<x[j]; j --)
            {
                int temp = x[j];
                x[j]     = x[j-1];
                x[j-1]   = temp;
            }
        }
        return x;
    }
	/**
	 *从大到小 插入排序 start < end
	*/
	public static byte[] arraySort(byte[] x, int start, int end)
    {
		// Sorts only x[start..end-1]; the inner loop stops at start, so nothing before start moves
		// and x[end] is left as it is. Example: {1, 2, 3, 4} with start 1 and end 3 gives {1, 3,
		// 2, 4}.
		for(int i=start; i<end; i++)
        {
            for(int j=i; j>start && x[j-1]<x[j]; j --)
            {
                byte temp = x[j];
                x[j]      = x[j-1];
                x[j-1]    = temp;
            }
        }
        return x;
    }
	/**
	 *从大到小 插入排序 start < end
	*/
	public static int[] arraySort(int[] x, int start, int end)
    {
		// Same ranged sort as the byte version: indexes before start and from end on are
		// untouched.
		for(int i=start; i<end; i++)
        {
            for(int j=i; j>start && x[j-1]<x[j]; j --)
            {
                int temp = x[j];
                x[j]     = x[j-1];
                x[j-1]   = temp;
            }
        }
        return x;
    }
	//******************************************************************************************
	//读取文本文件转换成字符串
	//******************************************************************************************
	public static String readTextFileUnicode(String file)//文本路径
	{
		// Stays empty when the asset cannot be read, so a missing file and an empty file give the
		// same result.
		String res = "";     
		
		try
		{ 
			   AssetManager am = _Project.instance.getResources().getAssets();
			   InputStream is = am.open(file);     
			   int length = is.available();       
			   byte[] buffer = new byte[length];     
			   is.read(buffer);       
			   is.close();
			   // "unicode" is a Java alias of UTF-16, which reads a byte-order mark to choose the
			   // byte order.
			   res = EncodingUtils.getString(buffer, "unicode");     
        }
        catch (IOException e)
        {     
            e.printStackTrace();     
        }  
        return res;    
	}
	// 将字符串分成子串 strs:字串,width:宽度 返回数组
	public static String[] getStringSub(Paint p,String str, int width) 
	{
		String s = str;
		// n carries over between passes as the first guess for the next line's length, so each
		// pass grows or shrinks it from the last width instead of starting again at one.
		int n = 1;
		Vector v = new Vector();

		while (!s.equals("")) 
		{
			// 10 is the line-feed character. A line feed at index 0 fails m > 0 and goes to the
			// width-fitting branch instead.
			int m = s.indexOf(10);
			if (m > 0 && p.measureText(s.substring(0, m)) < width) 
			{
				v.addElement(s.substring(0, m - 1));
				s = s.substring(m + 1);
				n = m + 1;
			} 
			else 
			{
				// When the remaining text is no longer than n, all of it becomes the last line.
				if (n >= s.length()) 
				{
					n = s.length();
				} 
				else if (p.measureText(s.substring(0, n)) > width) 
				{
					// Stops at n = 1, so a character wider than width takes a line of its own; the
					// n < s.length() test holds here since the branch above handled n >= length.
					for (; n > 1 && n < s.length()
							&& p.measureText(s.substring(0, n)) > width; n--);
				} 
				else 
				{
					// Grows n while one more character still fits, so the line is the longest
					// prefix no wider than width.
					for (; n < s.length()
							&& p.measureText(s.substring(0, n + 1)) <= width; n++);
				}
				v.addElement(s.substring(0, n));
				s = s.substring(n);

			}
		}

		String[] arr = new String[v.size()];
		for (int i = 0; i < arr.length; i++) 
		{
			// Each piece is trimmed, so the spaces and line feeds left at the edges of wrapped
			// pieces are dropped.
			arr[i] = v.elementAt(i).toString().trim();
		}
		return arr;
	}
	//**************************************************************************************
	//取出关键字之间的字符串
	//***************************************************************************************
	public static String readTextFromString(String str, String keyWordStart, String keyWordEnd, int offsetE)
	{
		String buff = "";
		int start = 0;
		int end = str.length(); // if not find keyword
		// An empty keyword leaves that side open: start stays 0 and end stays the string length.
		// Example: "a[bc]d" with "[" and "]" and offsetE 0 gives "bc".
		if (!keyWordStart.equals("")) start = str.indexOf(keyWordStart);
		// The end keyword is searched from start, so an end keyword before the start keyword is
		// skipped; offsetE then cuts that many characters off the end.
		if (!keyWordEnd.equals(""))  end = str.indexOf(keyWordEnd, start);
		// end perform
		if (start != -1 && end != -1)
			buff = str.substring(start + keyWordStart.length(), end - offsetE);
		// If either keyword is not found, the empty string is returned.
		return buff.trim();
	}
	//***************************************************************************************
	// 读取字符串中的第line行
	//***************************************************************************************
	public static String readLineFromString(String str, int line)
	{
		int start = 0;
		int end = 0;
		int n = 0;
		boolean find = false;
		// Line 0 is taken up to the first line feed, or the whole string without one.
		if (line != 0)
		{
			while (!find)
			{
				start = end;
				end = str.indexOf(10, start + 1);
				if (end < 0)
				{
					find = true;
					// The last line runs to the string's end.
					end = str.length();
				}
				else if (n == line)   find = true;
				else                  n++;
			}
		}
		else 
		{
			start = 0;
			end = str.indexOf(10);
			if (end < 0)   end = str.length();
		}
		return str.substring(start, end).trim();
	}
	//******************************************************************************************
	//替换字符串的内容
	//******************************************************************************************
	public static String replaceText(String str, String valueOld, String valueNew)
	{ 
		StringBuffer sb = new StringBuffer();
		int pos = 0;
		int length = valueOld.length();

		// Each pass copies the text from pos up to the next match, adds the replacement, and moves
		// pos past the match; the tail after the last match is added after the loop. Example:
		// "a-b-c" with "-" and "+" gives "a+b+c".
		while (str.indexOf(valueOld, pos) > -1) 
		{
			String clip = str.substring(pos, str.indexOf(valueOld, pos));
			sb.append(clip + valueNew);
			pos += clip.length() + length;
		}
		sb.append(str.substring(pos));
		return sb.toString();
	}
	//******************************************************************************************
	//判断一个点是否在一个矩形内
	//******************************************************************************************
	public static boolean isPointInclusionRect(int px, int py, int rx, int ry, int rw, int rh)
	{
		// The rectangle is scaled by the canvas factors, while the point is taken as already
		// scaled; both edges count as inside. Each product is truncated to int on its own, so
		// scaleWidth 1.5 with rx 3 and rw 3 gives an x range of 4..8.
		return (px >= (int) (rx * _Project.instance.canvas.scaleWidth)
				&& px <= (int) (rx* _Project.instance.canvas.scaleWidth) + (int)  (rw * _Project.instance.canvas.scaleWidth)
				&& py >= (int) (ry * _Project.instance.canvas.scaleHeight)
				&& py <= (int) (ry* _Project.instance.canvas.scaleHeight) +  (int) (rh * _Project.instance.canvas.scaleHeight));
	}
	//******************************************************************************************
	//判断两矩形是否相交(包含相切)
	//******************************************************************************************
	public static boolean isRectIntersectRect(int rxa, int rya, int rwa, int rha, int rxb, int ryb, int rwb, int rhb)
	{
		// The tests use >= and <=, so rectangles that only touch along an edge or at a corner
		// count as intersecting; {0,0,10,10} and {10,0,5,5} give true.
		return (rya + rha >= ryb 
				&& rya <= ryb + rhb 
				&& rxa + rwa >= rxb 
				&& rxa <= rxb + rwb);
	}
	//******************************************************************************************
	//判断A矩形是否完全包含在B矩形内
	//******************************************************************************************
	public static boolean isRectInclusionRect(int rxa, int rya, int rwa, int rha, int rxb, int ryb, int rwb, int rhb)
	{
		// All four tests allow equality, so A equal to B counts as contained.
		return ( rya >= ryb 
				&& rya + rha      <= ryb + rhb 
				&& rxa >= rxb 
				&& rxa + rwa <= rxb + rwb);
	}
	//******************************************************************************************
	//两点之间的距离
	//******************************************************************************************
	public static int getDistanceFor2Point(int x1, int y1, int x2, int y2)//x1 y1 第一点坐标 x2 y2 第二点坐标
	{
		// The integer square root rounds down, so (0,0) to (1,1) gives 1; the squared sum must fit
		// in an int.
		return  getSqrt(getSquare(Math.abs(x1-x2)) + getSquare(Math.abs(y1 - y2)));
	}
	//******************************************************************************************
	//方向
	//******************************************************************************************
	public static final byte 
	DIRECTION_LEFT_UP    = 5,
	DIRECTION_DOWN       = 2,
	DIRECTION_RIGHT_UP   = 7,
	DIRECTION_UP         = 1,
	DIRECTION_LEFT       = 3,
	DIRECTION_NULL       = 0,
	DIRECTION_RIGHT      = 4,
	DIRECTION_LEFT_DOWN  = 6,
	DIRECTION_RIGHT_DOWN = 8;
	//******************************************************************************************
	//数组中数值的下标
	//******************************************************************************************
	public static final byte 
	VALUE_TAG_POINT_X     = 0,
	VALUE_TAG_POINT_Y     = 1,
	VALUE_TAG_RECT_X      = 0,
	VALUE_TAG_RECT_Y      = 1,
	VALUE_TAG_RECT_WIDTH  = 2,
	VALUE_TAG_RECT_HEIGHT = 3;
	//******************************************************************************************
	//获取矩形变换后的数值
	//******************************************************************************************
	public static int[] getRectTransformValue(int[] rect, int transform)//count x,y,w,h 4个值
	{
		// Returns a new array and leaves rect unchanged; rect needs at least four entries in x, y,
		// width, height order.
		int[] result = new int[4];//存放最终结果
		int x = 0, 
		y = 0, 
		w = 0, 
		h = 0;
				
		int rectX = rect[0];
		int rectY = rect[1];
		int rectW = rect[2];
		int rectH = rect[3];
		
		// Each case maps the rectangle into the frame of a rotated or mirrored drawing: the
		// quarter turns (ROT90, ROT270, MIRROR_ROT90, MIRROR_ROT270) swap width and height.
		// Example for ROT180 with rect {10, 20, 30, 40}: x = -(10+30) = -40, y = -(20+40) = -60,
		// size unchanged. Any other value leaves all four results at 0.
		switch(transform)
		{
			case Render.TRANSFORM_NONE:
			{
				x = rectX;
	            y = rectY;
	            w = rectW;
	            h = rectH;
			}break;
			case Render.TRANSFORM_ROT90:
			{
				x = -(rectY + rectH);
	            y = rectX;
	            w = rectH;
	            h = rectW;
			}break;
			case Render.TRANSFORM_ROT180:
			{
				x = -(rectX + rectW);
	            y = -(rectY + rectH);
	            w = rectW;
	            h = rectH;
			}break;
			case Render.TRANSFORM_ROT270:
			{
				x = rectY;
	            y = -(rectX + rectW);
	            w = rectH;
	            h = rectW;
			}break;
			case Render.TRANSFORM_MIRROR:
			{
				x = -(rectX + rectW);
	            y = rectY;
	            w = rectW;
	            h = rectH;
			}break;
			case Render.TRANSFORM_MIRROR_ROT90:
			{
				x = -(rectY + rectH);
	            y = -(rectX + rectW);
	            w = rectH;
	            h = rectW;
			}break;
			case Render.TRANSFORM_MIRROR_ROT180:
			{
				x = rectX;
	            y = -(rectY + rectH);
	            w = rectW;
	            h = rectH;
			}break;
			case Render.TRANSFORM_MIRROR_ROT270:
			{
				x = rectY;
	            y = rectX;
	            w = rectH;
	            h = rectW;
			}break;	
		}
		
		result[0] = x;
		result[1] = y;
		result[2] = w;
		result[3] = h;
		
		return result;
	}
	
	
	
	//******************************************************************************************
	//获取n的百分值
	//******************************************************************************************
	public static int getPercentValue(int src, int percent)
	{
		// Multiplies before dividing so small percents are not lost to integer division: 50 and 30
		// give 15. The result truncates toward zero, so 7 and 50 give 3.
		return src * percent / 100;
	}
	//******************************************************************************************
	//求此数的平方
	//******************************************************************************************
	private static int getSquare(int n)
	{
		return n * n;
	}
	//******************************************************************************************
	//开平方
	//******************************************************************************************
	public static int getSqrt(int n)
	{
		// Works out the floor of the square root bit by bit, with integer math only: op holds what
		// is left to cover and res builds the root. Example: n 10 starts with one at 4, takes 4
		// (op 6, res 4), then takes 5 (op 1, res 3), giving 3. A negative argument returns 0.
		int op = n;
		int res = 0;
        int one = 1 << 30; // The second-to-top bit is set
        // "one" starts at the highest power of four <= than the argument.
        while (one > op && one != 0) {
            one >>= 2;
        }

        while (one != 0) {
            if (op >= res + one) {
                op -= res + one;
                // Halving res shifts the root built so far into line with the next bit, since one
                // drops by two bits for each bit of the root.
                res = (res >> 1) + one;
            } else {
                res >>= 1;
            }
            one >>= 2;
        }
        return res;
	}
	//*****************************************************************************************
	//从assets 读取文件
	//*****************************************************************************************
	public static InputStream readInputStreamFromAssets(String pathName)
	{
		AssetManager am      = _Project.mContext.getAssets();
		// Returns null when the asset cannot be opened. The stream is returned open, so the caller
		// must close it.
		InputStream  is      = null;
		try
		{
			is              = am.open(pathName);
		}
		catch (IOException e)
		{   
			e.printStackTrace();
		}  
		return  is;
	}
}
