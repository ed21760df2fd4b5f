/**
 * Receives a numbered event with its data, as sent by commands and delayed events.
 */
public interface EventHandler {
  void onEvent(int id, Object data);
}
