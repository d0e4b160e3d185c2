/*
 * Spinner that starts with nothing selected and shows a placeholder label instead. setAdapter
 * wraps the adapter in a dynamic proxy, then calls AdapterView's private position setters by
 * reflection to clear the selection. The proxy forwards every call except getView for a negative
 * position, which it answers with an inflated label view.
 */
package com.obvora.internal.util.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.obvora.R;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * This class is used to prevent the spinner from automatically selecting the initial item when
 * it is first created (visible).
 */
public class NoSelectionSpinner extends AppCompatSpinner {

    public NoSelectionSpinner(Context context) {
        super(context);
    }

    public NoSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSelectionSpinner(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The proxy goes in first, and the reset below must follow super.setAdapter, since that
        // call may set an initial position that would otherwise remain.
        super.setAdapter(newProxy(adapter));
        try {
            // Reset the pending and current selection to "nothing selected"
            Method mSetNext =
                    AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", Integer.TYPE);
            mSetNext.setAccessible(true);
            // -1 equals AdapterView.INVALID_POSITION.
            mSetNext.invoke(this, -1);

            Method mSetSel =
                    AdapterView.class.getDeclaredMethod("setSelectedPositionInt", Integer.TYPE);
            mSetSel.setAccessible(true);
            mSetSel.invoke(this, -1);
        } catch (Exception e) {
            // Any reflection failure, such as a private method that cannot be found, surfaces as
            // an unchecked RuntimeException from setAdapter.
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the SpinnerAdapter interface is proxied, so the adapter the spinner holds is not an
     * instance of the wrapped adapter's own class.
     */
    private SpinnerAdapter newProxy(SpinnerAdapter instance) {
        return (SpinnerAdapter) Proxy
                .newProxyInstance(instance.getClass().getClassLoader(),
                        new Class[]{SpinnerAdapter.class}, new SpinnerAdapterProxy(instance));
    }

    class SpinnerAdapterProxy implements InvocationHandler {
        final SpinnerAdapter adapter;
        /**
         * Resolved once in the constructor so that invoke can compare each call against it.
         */
        Method getViewMethod;

        SpinnerAdapterProxy(SpinnerAdapter adapter) {
            this.adapter = adapter;
            try {
                this.getViewMethod = SpinnerAdapter.class.getMethod(
                        "getView",
                        new Class[]{Integer.TYPE, View.class, ViewGroup.class});
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // Only getView with a negative position is answered here; getView(-1, ...) returns
                // the placeholder, while getView(0, ...), getCount or getDropDownView go to the
                // wrapped adapter.
                return method.equals(this.getViewMethod) && (Integer) args[0] < 0
                        ? this.getView((Integer) args[0], (View) args[1], (ViewGroup) args[2])
                        : method.invoke(this.adapter, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the adapter's own exceptions reach the caller
                // unchanged.
                throw e.getTargetException();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Inflates a fresh view on every call and ignores convertView.
         */
        View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) ((LayoutInflater) NoSelectionSpinner.this
                    .getContext()
                    .getSystemService("layout_inflater"))
                    .inflate(R.layout.spinner_item_light, parent, false);

            if (position < 0) {
                view.setText(NoSelectionSpinner.this.getContext().getString(R.string.pulsate_select_subject_label));
                // "#00000000" parses to a fully transparent color.
                view.setBackgroundColor(Color.parseColor("#00000000"));
            } else {
                view.setTextColor(ContextCompat.getColor(NoSelectionSpinner.this.getContext(),R.color.pulsate_thread_select_subject_toolbar_text_color));
            }

            return view;
        }
    }
}
