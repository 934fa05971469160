// Stand-in for the river model's COM event interface: progress and messages during a compute.
package RAS500;

public interface __HECRASController
{
	void computeProgressBar(float progress);

	void computeProgressMessage(String msg);

	void computeComplete();

	void computeMessageEvent(String msg);

	void computeProgressEvent(float progress);
}
