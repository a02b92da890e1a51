/*
 * Turns GameActivity's messages into AlertDialogs on the main looper: an OK box from a
 * DialogMessage, or an edit box from an EditBoxMessage. The edit box's integer codes are mapped
 * through the three tables into an Android input type, an IME action and a length filter. The
 * entered text goes back to the engine through GameHelper.setEditTextDialogResult, which moves it
 * to the GL thread.
 */
package com.privivia.render;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows GameActivity's dialogs on the main looper. Message codes: 1 a message box, 2 the edit box,
 * 3 the coin dialog (shown like code 1).
 */
public class GameHandler extends Handler {

	// Indexed by the engine's input mode, input flag and return type.
	private static final int[] INPUT_MODES = {
		InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
		InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
		InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED,
		InputType.TYPE_CLASS_PHONE,
		InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
		InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL,
		InputType.TYPE_CLASS_TEXT };
	/**
	 * Index 0 is the text password variation; showEditBox swaps it for the number password
	 * variation when the mode's class is numeric.
	 */
	private static final int[] INPUT_FLAGS = {
		InputType.TYPE_TEXT_VARIATION_PASSWORD,
		InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
		InputType.TYPE_TEXT_FLAG_CAP_WORDS,
		InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
		InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS };
	private static final int[] RETURN_TYPES = {
		EditorInfo.IME_NULL, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_SEND,
		EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_GO };

	private final GameActivity mActivity;

	public GameHandler(GameActivity activity) {
		// Dialogs must be built on the UI thread, so messages sent from any thread are handled on
		// the main looper.
		super(Looper.getMainLooper());
		this.mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		case 3:
			// For codes 1 and 3, obj must be a DialogMessage or this cast throws; codes other than
			// 1, 2 and 3 are ignored.
			DialogMessage dialogMessage = (DialogMessage) msg.obj;
			new AlertDialog.Builder(mActivity).setTitle(dialogMessage.title).setMessage(dialogMessage.message)
					.setPositiveButton(android.R.string.ok, null).show();
			break;
		case 2:
			showEditBox((EditBoxMessage) msg.obj);
			break;
		}
	}

	private void showEditBox(EditBoxMessage editBoxMessage) {
		final EditText editText = new EditText(mActivity);
		editText.setText(editBoxMessage.content);
		// Example: inputMode 2 with inputFlag 0 gives TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_SIGNED
		// | TYPE_NUMBER_VARIATION_PASSWORD, while inputMode 6 with inputFlag 2 gives
		// TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_CAP_WORDS.
		int inputType = pick(INPUT_MODES, editBoxMessage.inputMode);
		// Digits are hidden by the number class's own password variation.
		inputType |= editBoxMessage.inputFlag == 0 && (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
				? InputType.TYPE_NUMBER_VARIATION_PASSWORD : pick(INPUT_FLAGS, editBoxMessage.inputFlag);
		editText.setInputType(inputType);
		editText.setImeOptions(pick(RETURN_TYPES, editBoxMessage.returnType));
		// A maxLength of zero or less leaves the length unlimited.
		if (editBoxMessage.maxLength > 0) {
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(editBoxMessage.maxLength) });
		}
		// The text goes to the engine when the user presses OK or the keyboard's return key;
		// cancelling sends nothing.
		final AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle(editBoxMessage.title).setView(editText)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						GameHelper.setEditTextDialogResult(editText.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, null).create();
		// Any editor action, whatever its id, sends the text and closes the dialog; returning true
		// consumes the action.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				GameHelper.setEditTextDialogResult(editText.getText().toString());
				dialog.dismiss();
				return true;
			}
		});
		dialog.show();
	}

	private static int pick(int[] values, int index) {
		// An out-of-range index gives 0 instead of throwing; for example, returnType 9 gives 0,
		// the value of IME_NULL, and inputMode 9 sets no input class bits.
		return index >= 0 && index < values.length ? values[index] : 0;
	}

	public static class DialogMessage {
		public final String title;
		public final String message;

		public DialogMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	public static class EditBoxMessage {
		public final String title;
		public final String content;
		public final int inputMode;
		public final int inputFlag;
		public final int returnType;
		public final int maxLength;

		public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength) {
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
