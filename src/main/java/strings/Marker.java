package strings;

public class Marker {

}
