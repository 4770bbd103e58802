package n1;

public class DefaultStackTraceSink implements StackTraceSink {
}
