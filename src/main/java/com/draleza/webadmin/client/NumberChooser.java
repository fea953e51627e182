/*
 * Spin box for a non-negative integer: a five-character text box that accepts only digits, with up
 * and down buttons beside it that step the value by one. Change listeners are forwarded to the
 * text box, and the value is read back by parsing its text.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ChangeListener;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.SourcesChangeEvents;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

public class NumberChooser extends Composite implements KeyboardListener, SourcesChangeEvents {

	public NumberChooser() {
		textBox.addKeyboardListener(this);
		textBox.setWidth("5em");
		textBox.setMaxLength(5);
		textBox.setVisibleLength(5);

		Button up = new Button("&#x25b2;");
		Button down = new Button("&#x25bc;");

		up.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				setValue(getValue() + 1);
			}
		});
		down.addClickListener(new ClickListener() {
			public void onClick(Widget sender) {
				// Down stops at zero, so the buttons never produce a negative number.
				if (getValue() > 0)
					setValue(getValue() - 1);
			}
		});

		up.setStylePrimaryName("wa-updown");
		down.setStylePrimaryName("wa-updown");

		FlexTable t = new FlexTable();
		t.setWidget(0, 0, textBox);
		t.setWidget(0, 1, up);
		t.setWidget(1, 0, down);
		// The text box spans both rows, with up in the top-right cell and down in the cell below
		// it.
		t.getFlexCellFormatter().setRowSpan(0, 0, 2);
		t.setCellPadding(0);
		t.setCellSpacing(0);

		initWidget(t);
	}

	private TextBox textBox = new TextBox();

	public void onKeyDown(Widget sender, char keyCode, int modifiers) {
		//Nothing to do here
	}

	public void onKeyPress(Widget widget, char c, int modifiers) {
		// A printable character may share its code with a navigation key ('.' with KEY_DELETE), so
		// only keys that type no character are let through by that code.
		if (!Character.isDigit(c) && (Event.getCurrentEvent().getCharCode() >= ' ' || c != KeyboardListener.KEY_TAB && c != KeyboardListener.KEY_BACKSPACE
				&& c != KeyboardListener.KEY_DELETE && c != KeyboardListener.KEY_ENTER && c != KeyboardListener.KEY_HOME
				&& c != KeyboardListener.KEY_END && c != KeyboardListener.KEY_LEFT && c != KeyboardListener.KEY_UP
				&& c != KeyboardListener.KEY_RIGHT && c != KeyboardListener.KEY_DOWN))
			((TextBox) widget).cancelKey();
	}

	public void onKeyUp(Widget widget, char c, int modifiers) {
	}

	public int getValue() {

		String text = textBox.getText();
		// Empty text counts as 0. Otherwise the text is parsed, so typed input of at most five
		// digits gives 0 to 99999.
		if (text.equals(""))
			return 0;

		return Integer.parseInt(text);
	}

	public void setValue(int value) {
		textBox.setText(Integer.toString(value));
	}

	public void addChangeListener(ChangeListener listener) {
		textBox.addChangeListener(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		textBox.removeChangeListener(listener);
	}

}
