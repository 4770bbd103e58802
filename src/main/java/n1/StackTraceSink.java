package n1;

// What SuppressionHelper.createStackTraceSink gives; no members are called.
public interface StackTraceSink {
}
