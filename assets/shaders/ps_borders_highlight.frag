#ifdef GL_ES
#define LOWP lowp
precision mediump float;
#else
#define LOWP
#endif

varying LOWP vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
// Pixels of this colour are drawn in u_replaceColor instead.
uniform vec3 u_mask;
uniform vec3 u_replaceColor;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    if (distance(color.rgb, u_mask) < 0.01) {
        color.rgb = u_replaceColor;
    }
    gl_FragColor = color;
}
