// Stand-in for the cellcom video player library (cellcom.video): the player's event callbacks.
package cellcom.video;

public interface IPlayerEventHandler {
	void playerError(int errorcode);

	void playerFixedSize(int width, int height);

	void playerNetworkError();

	void playerPlaying();

	void playerStopped();
}
