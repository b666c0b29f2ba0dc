package prirevia.android.product.router.pcb;

/**
 * Common superclass of the board parts: Board, Pad, Panel and Pcb.
 */
public class PcbEntity {
}
