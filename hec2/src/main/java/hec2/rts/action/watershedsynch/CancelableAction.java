package hec2.rts.action.watershedsynch;

/**
 * An action whose running work can be canceled.
 */
public interface CancelableAction
{
	void cancel();
}
