/*
 * Shows one checkbox per caption and keeps an int whose bits mirror the boxes, assigned in caption
 * order from bit value 1. Clicking a box sets or clears its bit, and setValue pushes a whole mask
 * back onto the boxes.
 */
package com.draleza.webadmin.client;

import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Iterator;

public class BitmaskChooser extends Composite {
	class BitmaskCheckBox extends CheckBox {
		public BitmaskCheckBox(String caption, final int mask) {
			super(caption);
			// Each box captures its own mask, so a click touches only that box's bit.
			addClickListener(new ClickListener() {
				public void onClick(Widget sender) {
					if (((CheckBox) sender).isChecked())
						value |= mask;
					else
						value &= ~mask;
				}
			});
		}
	}

	private int value;

	HorizontalPanel panel = new HorizontalPanel();

	public BitmaskChooser(String[] captions) {
		int mask = 1;
		for (int i = 0; i < captions.length; ++i) {
			panel.add(new BitmaskCheckBox(captions[i], mask));
			mask *= 2;
		}
		initWidget(panel);
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;

		// Walks the boxes in the order they were added, doubling the mask as the constructor does.
		// For example, value 5 checks the first and third boxes.
		int i = 1;
		for (Iterator it = panel.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof CheckBox) {
				((CheckBox)o).setChecked((value & i)!=0);
				i*=2;
			}
		}
	}

}
