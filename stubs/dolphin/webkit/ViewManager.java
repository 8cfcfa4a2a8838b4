// Stand-in for the browser engine's core (see shared/engine-stand-in.md): the child views that the
// engine lays over the page. The stand-in lays none, so hiding and showing them changes nothing.
package dolphin.webkit;

public class ViewManager {

    void hideAll() {
    }

    void showAll() {
    }
}
