// Stand-in for the k4l video trimmer library (life.knowledge4:k4l-video-trimmer), which is not
// served: the video listener interface under its public name.
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {

    void onVideoPrepared();
}
