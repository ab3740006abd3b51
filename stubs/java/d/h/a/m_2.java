package d.h.a;

/** Stand-in for the display.io SDK's event log. */
public class m_2 {
}
