package unnamed;

public class StatusCodes {
    public static int stateA;
    public static int stateB;
    public static int stateC;

}
