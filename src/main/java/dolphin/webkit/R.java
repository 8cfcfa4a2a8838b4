package dolphin.webkit;

public final class R {
}
