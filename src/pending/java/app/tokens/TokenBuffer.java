/*
 * Holds one Object whose type is set by the constructor: a set of BooleanCallback listeners (mode
 * 4), a StringBuilder of pending text (mode 5) or a k_2 (other modes). Each method casts buffer to
 * the type it needs, so it works only on an instance of the matching kind. In text mode, emitToken
 * and flushText turn pending text into a TextToken or SpacedTextToken, and active tells which. In
 * k_2 mode, drain swaps in a fresh k_2 and raises active, which applyChanges reports once.
 */
package app.tokens;

import android.support.v4.media.k_2;

import app.callbacks.BooleanCallback;
import app.discovery.ServiceDescription;
import app.markup.ElementToken;
import app.markup.SearchAllArgs;
import app.markup.SeparatorToken;
import app.markup.SpacedTextToken;
import app.markup.TextToken;
import app.markup.Token;
import app.nodes.Container;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class TokenBuffer {
	public Object buffer;
	public boolean active;

	public TokenBuffer(Serializable serialBusContainer, boolean active) {
		this.buffer = serialBusContainer;
		this.active = active;
	}

	/**
	 * A change whose id is already in d is cancelled by removing that id; otherwise the change is
	 * added to c. Returns true only if active was set, as drain leaves it, and clears it, so an
	 * immediate second call returns false.
	 */
	public final synchronized boolean applyChanges(ArrayList changes) {
		for (ServiceDescription change : (ArrayList<ServiceDescription>) changes) {
			if (((Set) ((k_2) this.buffer).d).contains(change.id)) {
				((Set) ((k_2) this.buffer).d).remove(change.id);
			} else {
				((Set) ((k_2) this.buffer).c).add(change);
			}
		}
		if (this.active) {
			this.active = false;
			return true;
		}
		return false;
	}

	public final Token emitToken(Token token, Container parent, int index) {
		// Pending text is flushed with the previous token's spacing, and only then does active
		// record this token's kind. The token itself is not stored: only the flushed text token,
		// or null, is returned.
		boolean isWhiteSpaceNeccessary = token instanceof ElementToken || token instanceof SpacedTextToken
				|| token instanceof SeparatorToken;
		if (isWhiteSpaceNeccessary) {
			Token flushedToken = flushText(parent, index);
			if (!this.active) {
				this.active = true;
			}
			return flushedToken;
		}
		this.active = false;
		return flushText(parent, index);
	}

	public final synchronized void reset() {
		this.buffer = new k_2(5);
		this.active = false;
	}

	public final Token flushText(Container parent, int index) {
		Token token = null;
		if (((StringBuilder) this.buffer).length() > 0) {
			if (this.active) {
				token = new SpacedTextToken(((SearchAllArgs) parent).atIndex(index),
						((StringBuilder) this.buffer).toString());
			} else {
				token = new TextToken(((SearchAllArgs) parent).atIndex(index),
						((StringBuilder) this.buffer).toString());
			}
			((StringBuilder) this.buffer).setLength(0);
		}
		return token;
	}

	public final synchronized k_2 drain() {
		k_2 tracker = (k_2) this.buffer;
		this.buffer = new k_2(5);
		this.active = true;
		return tracker;
	}

	public final void setActive(boolean newActiveStatus) {
		this.active = newActiveStatus;
		for (BooleanCallback fn : ((Set<BooleanCallback>) this
				.buffer)) {
			fn.invoke(active);
		}
	}

	// Mode 4 holds a set of callbacks, mode 5 a text buffer, any other mode a change tracker
	public TokenBuffer(int mode) {
		if (mode != 4) {
			if (mode != 5) {
				reset();
				return;
			}
			this.buffer = new StringBuilder();
			this.active = false;
			return;
		}
		this.buffer = new LinkedHashSet<>();
	}

	public TokenBuffer() {
	}
}
