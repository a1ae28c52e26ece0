/*
 * Draws a horizontal bar with a left button, an optional centred title and a right button over a
 * bitmap background, and forwards button presses to a Listener. Each constructor that takes text
 * calls init, which adds the children in the order left, title, right. The attribute constructor
 * reads its texts from XML and leaves the listener null until setListener is called. A null button
 * text still adds that button but makes it transparent and disabled, so the title stays centred
 * between two slots. Taps reach the listener from onTouch when the finger lifts, and onClick
 * handles the rest.
 */
package com.evrorex.viewtron.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.R;
import com.evrorex.compat.ViewUtil;
import com.synorio.Global;

public class NavigateBarView extends LinearLayout implements View.OnClickListener,
    View.OnTouchListener {
  public interface Listener {
    public void OnNavigateBar_LButton(NavigateBarView navigateBarView);

    public void OnNavigateBar_RButton(NavigateBarView navigateBarView);
  }

  private Button m_BtnLeft;
  private Button m_BtnRight;
  private TextView m_TextView_Title;
  private Listener listener;
  private Bitmap m_IMG_TextBack;
  private Resources m_res;
  private String formTitle = "";
  private String leftButtonText = "";
  private String rightButtonText = "";

  public NavigateBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    
    // Only attributes present in the XML are visited, so absent ones keep their empty-string
    // defaults. init then gets "" rather than null, which leaves both buttons enabled.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigateBarView);
    int attrCount = a.getIndexCount();
    
    // styleable indices: 0 = title, 1 = left button text, 2 = right button text
    for (int i = 0; i < attrCount; i++) {
      int attr = a.getIndex(i);
      switch (attr) {
        case 0:
          formTitle = a.getString(attr);
          break;
        case 1:
          leftButtonText = a.getString(attr);
          break;
        case 2:
          rightButtonText = a.getString(attr);
          break;
      }   
    }
    
    a.recycle();
    
    init(context, formTitle, leftButtonText, rightButtonText);
  }
  
  public NavigateBarView(Context context) {
    super(context);
  }
  
  public NavigateBarView(Context context, String strTitle, String strLeftBtnText,
      String strRightBtnText, Listener listener) {
    super(context);

    this.listener = listener;

    init(context, strTitle, strLeftBtnText, strRightBtnText);
  }
  
  public void init(Context context, String strTitle, String strLeftBtnText,
      String strRightBtnText) {
    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER);

    m_res = context.getResources();
    // Global.m_BitmapOption supplies the decode options; the decoded bitmap is kept in
    // m_IMG_TextBack and wrapped as the bar's background.
    m_IMG_TextBack = BitmapFactory.decodeResource(m_res,
        R.drawable.navigatorbar_back, Global.m_BitmapOption);
    BitmapDrawable bitmapDrawableTextBack = new BitmapDrawable(context.getResources(), m_IMG_TextBack);
    ViewUtil.setBackgroundDrawable(this, bitmapDrawableTextBack);

    m_BtnLeft = new Button(context);
    m_BtnLeft.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT));
    addView(m_BtnLeft);
    if (strLeftBtnText != null) {
      m_BtnLeft.setText(strLeftBtnText);
      m_BtnLeft.setPadding(0, 0, 0, 0);
      m_BtnLeft.setGravity(Gravity.CENTER);

      m_BtnLeft.setOnClickListener(this);
      m_BtnLeft.setOnTouchListener(this);

      // Padding of 15 pixels on each side enlarges the button around its text.
      int iPadding = 15;
      m_BtnLeft.setPadding(iPadding, iPadding, iPadding, iPadding);
    } else {
      m_BtnLeft.setBackgroundColor(Color.TRANSPARENT);
      m_BtnLeft.setEnabled(false);
    }

    if (strTitle != null) {
      m_TextView_Title = new TextView(context);
      m_TextView_Title.setTextColor(Color.BLACK);
      m_TextView_Title.setTextSize(18.f);
      m_TextView_Title.setPaintFlags(m_TextView_Title.getPaintFlags()
          | Paint.FAKE_BOLD_TEXT_FLAG);
      m_TextView_Title.setGravity(Gravity.CENTER);
      m_TextView_Title.setText(strTitle);
      // Weight 1 lets the title take all the width the two wrap-content buttons leave, so its
      // centred text sits between them.
      m_TextView_Title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT, 1.0f));
      addView(m_TextView_Title);
    }

    m_BtnRight = new Button(context);
    m_BtnRight.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT));
    addView(m_BtnRight);
    if (strRightBtnText != null) {
      m_BtnRight.setText(strRightBtnText);
      m_BtnRight.setPadding(0, 0, 0, 0);
      m_BtnRight.setOnClickListener(this);
      m_BtnRight.setOnTouchListener(this);
      m_BtnRight.setGravity(Gravity.CENTER);

      int iPadding = 15;
      m_BtnRight.setPadding(iPadding, iPadding, iPadding, iPadding);
    } else {
      m_BtnRight.setBackgroundColor(Color.TRANSPARENT);
      m_BtnRight.setEnabled(false);
    }
  }

  /**
   * Applies the alpha, 0 to 255, to the bar's background and to each button's background when
   * present; the title text is not changed.
   */
  public void SetBackgroundAlpha(int iAlpha) {
    if (null != getBackground())
      getBackground().setAlpha(iAlpha);
    if (null != m_BtnLeft.getBackground())
      m_BtnLeft.getBackground().setAlpha(iAlpha);
    if (null != m_BtnRight.getBackground())
      m_BtnRight.getBackground().setAlpha(iAlpha);
  }

  public void SetTitle(String strTitle) {
    // Needs a non-null title at construction, since otherwise m_TextView_Title was never created.
    m_TextView_Title.setText(strTitle);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Returning true for either button consumes the whole gesture, so the button's own touch
    // handling and click dispatch are skipped. The listener fires here on ACTION_UP, and
    // ACTION_DOWN only redraws the button.
    if (v == m_BtnLeft) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        m_BtnLeft.invalidate();
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        m_BtnLeft.invalidate();
        if (null != listener) {
          listener.OnNavigateBar_LButton(this);
        }
      }
      return true;
    }
    if (v == m_BtnRight) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        m_BtnRight.invalidate();
      } else if (event.getAction() == MotionEvent.ACTION_UP) {
        m_BtnRight.invalidate();
        if (null != listener) {
          listener.OnNavigateBar_RButton(this);
        }
      }
      return true;
    }
    return false;
  }

  @Override
  public void onClick(View v) {
    if (null != listener) {
      if (v == m_BtnLeft)
        listener.OnNavigateBar_LButton(this);
      if (v == m_BtnRight)
        listener.OnNavigateBar_RButton(this);
    }
  }

  /**
   * Changes only the visible label; leftButtonText keeps its old value.
   */
  public void SetLeftButton_Text(String strText) {
    m_BtnLeft.setText(strText);
  }

  public void SetRightButton_Text(String strText) {
    m_BtnRight.setText(strText);
  }

/**
 * These fields hold the texts read from XML attributes. The setters store values but touch neither
 * the buttons nor the title, which init has already built.
 */
public String getLeftButtonText() {
	return leftButtonText;
}

public void setLeftButtonText(String leftButtonText) {
	this.leftButtonText = leftButtonText;
}

public String getRightButtonText() {
	return rightButtonText;
}

public void setRightButtonText(String rightButtonText) {
	this.rightButtonText = rightButtonText;
}

public String getFormTitle() {
	return formTitle;
}

public void setFormTitle(String formTitle) {
	this.formTitle = formTitle;
}

public Listener getListener() {
	return listener;
}

public void setListener(Listener listener) {
	this.listener = listener;
}
}
